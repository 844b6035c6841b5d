package me.Quarilor.TradeMe.Containers;

import java.util.HashMap;

import org.bukkit.inventory.ItemStack;

/**
 * A mode's toggle icons while nothing is offered (off) and while something is (on), either one
 * pair for the mode or one pair per key of a map mode.
 */
public class OfferButtons {
	private HashMap<String, ItemStack> off = new HashMap<String, ItemStack>();
	private HashMap<String, ItemStack> on = new HashMap<String, ItemStack>();

	public void addOfferOff(ItemStack item) {
		addOfferOff("", item);
	}

	public void addOfferOn(ItemStack item) {
		addOfferOn("", item);
	}

	public void addOfferOff(String key, ItemStack item) {
		off.put(key, item);
	}

	public void addOfferOn(String key, ItemStack item) {
		on.put(key, item);
	}

	public ItemStack getOfferOff() {
		return getOfferOff("");
	}

	public ItemStack getOfferOn() {
		return getOfferOn("");
	}

	public ItemStack getOfferOff(String key) {
		return off.get(key);
	}

	public ItemStack getOfferOn(String key) {
		return on.get(key);
	}
}
