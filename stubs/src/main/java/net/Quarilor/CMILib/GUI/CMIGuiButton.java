// Stand-in of the maker's GUI/utility library (not served): a button in a slot of a GUI window; clicks on its slot go to click().
package net.Quarilor.CMILib.GUI;

import org.bukkit.inventory.ItemStack;

import net.Quarilor.CMILib.GUI.GUIManager.GUIClickType;

public class CMIGuiButton {

	private final int slot;
	private final ItemStack item;

	public CMIGuiButton(int slot, ItemStack item) {
		this.slot = slot;
		this.item = item;
	}

	// Marks the item as locked in its slot; every button's slot is locked in this stand-in.
	public CMIGuiButton(int slot, ItemStack item, boolean locked) {
		this(slot, item);
	}

	public int getSlot() {
		return slot;
	}

	public ItemStack getItem() {
		return item;
	}

	public void click(GUIClickType type) {
	}
}
