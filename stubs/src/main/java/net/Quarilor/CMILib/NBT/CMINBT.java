// Stand-in of the maker's GUI/utility library (not served): reads the NBT tags of an item.
package net.Quarilor.CMILib.NBT;

import org.bukkit.inventory.ItemStack;

public class CMINBT {

	private final ItemStack item;

	public CMINBT(ItemStack item) {
		this.item = item;
	}

	public boolean hasNBT(String key) {
		return item != null && key != null && item.hasNbt(key);
	}
}
