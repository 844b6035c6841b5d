// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public interface Inventory {
	int getSize();

	/** The stack in the slot (changes to it change the inventory), or null when empty. */
	ItemStack getItem(int index);

	/** Puts a copy of the stack in the slot; null or AIR empties it. */
	void setItem(int index, ItemStack item);

	/**
	 * Adds copies of the stacks, filling similar stacks first and then empty slots, up to the max
	 * stack sizes. Returns what did not fit, keyed by the argument's index.
	 */
	HashMap<Integer, ItemStack> addItem(ItemStack... items) throws IllegalArgumentException;

	/** A new array holding the slots' stacks, null for empty slots. */
	ItemStack[] getContents();

	/** The first empty slot, or -1. */
	int firstEmpty();

	boolean contains(Material material);

	String getTitle();

	int getMaxStackSize();
}
