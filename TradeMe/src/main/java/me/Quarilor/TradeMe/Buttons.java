/*
 * Turns a material and a locale key into a named slot item for the trade window. Each public
 * getter is a one-line call to make with its own glass colour or a barrier, so adding a button
 * means adding one such pair here.
 */
package me.Quarilor.TradeMe;

import me.Quarilor.TradeMe.Locale.LC;

import net.Quarilor.CMILib.Items.CMIMaterial;

import org.bukkit.inventory.ItemStack;

/**
 * The window's fixed buttons, named from the locale file; each call gives a new stack.
 */
public class Buttons {
	private TradeMe plugin;

	public Buttons(TradeMe plugin) {
		this.plugin = plugin;
	}

	private ItemStack make(CMIMaterial material, LC name) {
		// The display name comes from plugin.getMsg for the given key, and the lore argument is an
		// empty string.
		return plugin.getUtil().makeSlotItem(material.newItemStack(), plugin.getMsg(name), "");
	}

	public ItemStack GetFillButton() {
		return make(CMIMaterial.GRAY_STAINED_GLASS_PANE, LC.Buttons_Fill);
	}

	public ItemStack GetAcceptOffButton() {
		return make(CMIMaterial.RED_STAINED_GLASS_PANE, LC.Buttons_AcceptOff);
	}

	public ItemStack GetAcceptOnButton() {
		return make(CMIMaterial.LIME_STAINED_GLASS_PANE, LC.Buttons_AcceptOn);
	}

	public ItemStack getAcceptedButton() {
		return make(CMIMaterial.GREEN_STAINED_GLASS_PANE, LC.Buttons_Accepted);
	}

	public ItemStack getWaitingButton() {
		return make(CMIMaterial.YELLOW_STAINED_GLASS_PANE, LC.Buttons_Waiting);
	}

	public ItemStack GetNoItemTradeButton() {
		return make(CMIMaterial.BARRIER, LC.Buttons_NoItemTrade);
	}

	public ItemStack GetTimerOffButton() {
		return make(CMIMaterial.BLACK_STAINED_GLASS_PANE, LC.Buttons_TimerOff);
	}

	public ItemStack GetTimerOnButton() {
		return make(CMIMaterial.ORANGE_STAINED_GLASS_PANE, LC.Buttons_TimerOn);
	}
}
