/*
 * Names each message as an enum constant whose underscores double as path separators, so grouped
 * keys such as Buttons_AcceptOn share one locale section.
 */
package me.Quarilor.TradeMe.Locale;

/**
 * The plug-in's messages; each is read from the locale file at its name with '_' read as '.'.
 */
public enum LC {
	/**
	 * Callers put this prefix in front of player messages.
	 */
	info_prefix,
	info_guiTradeTitle,
	info_NoTargetpermission,
	StillInCombat,
	BetweenWorlds,
	ToFar,
	BlockedWorldSender,
	BlockedWorldTarget,
	DifferentGameMode,
	Regions_WorldGuard_YouCanttrade,
	Regions_WorldGuard_PlayerCanttrade,
	Regions_Residence_YouCanttrade,
	Regions_Residence_PlayerCanttrade,
	BlacklistedItem,
	CanceledTrade,
	YouCanceledTrade,
	Item_ListFormat,
	Item_YourInvFull,
	Item_TargetInvFull,
	Taxes_Mein,
	Taxes_Fixed,
	Taxes_BothEnabled,
	Taxes_Percentage,
	Taxes_Left,
	Buttons_Fill,
	Buttons_AcceptOff,
	Buttons_AcceptOn,
	Buttons_Accepted,
	Buttons_Waiting,
	Buttons_NoItemTrade,
	Buttons_TimerOff,
	Buttons_TimerOn,
	Command_Usage,
	Command_PlayerOnly,
	Command_NotOnline,
	Command_Self,
	Request_Sent,
	Request_Got,
	Request_None,
	Trade_Completed,
	Trade_Got,
	Log_Trade,
	Log_Gave,
	Log_Empty,
	Log_Cleared;

	public String getPath() {
		// Every underscore becomes a dot, e.g. Regions_WorldGuard_YouCanttrade gives
		// Regions.WorldGuard.YouCanttrade, so no path segment can contain an underscore.
		return name().replace('_', '.');
	}
}
