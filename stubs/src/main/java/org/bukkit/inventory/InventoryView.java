// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** An open window: the top inventory over the player's own; raw slots count through both. */
public abstract class InventoryView {
	public abstract Inventory getTopInventory();

	public abstract Inventory getBottomInventory();

	public abstract HumanEntity getPlayer();

	/** The title the player sees. */
	public abstract String getTitle();

	/** Stand-in extension (not Bukkit): what a client sees when the open window's title is changed. */
	public abstract void setTitle(String title);

	public int countSlots() {
		return getTopInventory().getSize() + getBottomInventory().getSize();
	}

	/** The inventory a raw slot belongs to, or null for a slot outside the window. */
	public Inventory getInventory(int rawSlot) {
		if (rawSlot < 0 || rawSlot >= countSlots())
			return null;
		return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
	}

	/**
	 * The slot inside its own inventory: top slots keep their number; below them come the player's
	 * storage rows (9-35) and then the hotbar (0-8).
	 */
	public int convertSlot(int rawSlot) {
		int top = getTopInventory().getSize();
		if (rawSlot < top)
			return rawSlot;
		int slot = rawSlot - top;
		if (slot >= 27)
			return slot - 27;
		return slot + 9;
	}

	public ItemStack getItem(int rawSlot) {
		Inventory inv = getInventory(rawSlot);
		return inv == null ? null : inv.getItem(convertSlot(rawSlot));
	}

	public ItemStack getCursor() {
		return getPlayer().getItemOnCursor();
	}
}
