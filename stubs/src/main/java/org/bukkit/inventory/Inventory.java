// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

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

	/** Removes similar stacks up to each argument's amount; returns what could not be removed. */
	HashMap<Integer, ItemStack> removeItem(ItemStack... items) throws IllegalArgumentException;

	/** A new array holding the slots' stacks, null for empty slots. */
	ItemStack[] getContents();

	void setContents(ItemStack[] items) throws IllegalArgumentException;

	void clear();

	void clear(int index);

	/** The first empty slot, or -1. */
	int firstEmpty();

	boolean contains(Material material);

	String getTitle();

	String getName();

	InventoryHolder getHolder();

	List<HumanEntity> getViewers();

	int getMaxStackSize();
}
