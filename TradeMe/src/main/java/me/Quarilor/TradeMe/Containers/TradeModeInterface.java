package me.Quarilor.TradeMe.Containers;

import java.util.HashMap;
import java.util.List;

import net.Quarilor.CMILib.GUI.CMIGui;
import net.Quarilor.CMILib.GUI.GUIManager.GUIClickType;

import org.bukkit.inventory.ItemStack;

/**
 * A trade mode: something besides items that a player can offer, drawn as a toggle in slots 36 to
 * 39 and four buttons in slots 45 to 48.
 */
public interface TradeModeInterface {

	/**
	 * The mode's default messages, written under Modes.<name> in the locale file.
	 */
	HashMap<String, Object> getLocale();

	void setAmounts(Amounts amounts);

	List<ItemStack> getAmountButtons();

	ItemStack getOfferedTradeButton();

	default void setOfferedTradeButton(ItemStack item) {
	}

	OfferButtons getOfferButtons();

	/**
	 * Adds the mode to the offer's button list; place is its index in getPosibleButtons().
	 */
	void setTrade(TradeOffer trade, int place);

	CMIGui Buttons(TradeOffer trade, CMIGui gui, int slot);

	void Change(TradeOffer trade, int place, GUIClickType click);

	/**
	 * The item the partner sees for this offer, or null when nothing is offered.
	 */
	ItemStack getOfferedItem(TradeOffer trade);

	boolean isLegit(TradeMap trade);

	/**
	 * Moves what the offer's P1 gives to its P2.
	 */
	boolean finish(TradeOffer trade);

	void getResults(TradeOffer trade, TradeResults results);

	/**
	 * The next key of a map mode for a click on its toggle.
	 */
	String Switch(TradeOffer trade, GUIClickType click);
}
