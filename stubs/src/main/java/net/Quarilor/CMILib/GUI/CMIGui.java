// Stand-in of the maker's GUI/utility library (not served): a GUI window of one player, made of buttons and free slots.
package net.Quarilor.CMILib.GUI;

import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

import net.Quarilor.CMILib.CMILib;
import net.Quarilor.CMILib.Colors.CMIChatColor;
import net.Quarilor.CMILib.GUI.GUIManager.GUIClickType;
import net.Quarilor.CMILib.GUI.GUIManager.GUIRows;

public class CMIGui {

	private final Player player;
	private String title = "";
	private GUIRows invSize;
	private boolean allowShift = false;
	private final Map<Integer, CMIGuiButton> buttons = new TreeMap<>();
	private Inventory inv;

	public CMIGui(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	// An open window shows the new title at once; a window not open is made again with it.
	public void setTitle(String title) {
		this.title = title == null ? "" : title;
		if (inv == null)
			return;
		if (isOpen())
			player.getOpenInventory().setTitle(CMIChatColor.translate(this.title));
		else
			remake();
	}

	// Without a size the window gets as many rows as its highest button needs. A window made earlier
	// and not open is made again in the new size; an open one keeps its size.
	public void setInvSize(GUIRows rows) {
		invSize = rows;
		if (inv != null && inv.getSize() != rows.getSize() && !isOpen())
			remake();
	}

	public void setAllowShift(boolean allowShift) {
		this.allowShift = allowShift;
	}

	public boolean isAllowShift() {
		return allowShift;
	}

	// Click logging is not kept in this stand-in.
	public void logClicks(boolean logClicks) {
	}

	// The button replaces any button in its slot, and its item is shown at once (once the window's
	// size is known; a window made later gets every button's item).
	public void updateButton(CMIGuiButton button) {
		buttons.put(button.getSlot(), button);
		if (inv != null || invSize != null)
			place(button);
	}

	// The buttons by slot (the gui's own map).
	public Map<Integer, CMIGuiButton> getButtons() {
		return buttons;
	}

	public Inventory getInv() {
		if (inv == null) {
			int size = invSize != null ? invSize.getSize() : neededSize();
			inv = Bukkit.createInventory(null, size, CMIChatColor.translate(title));
			for (CMIGuiButton one : buttons.values())
				place(one);
		}
		return inv;
	}

	// Puts every button's item in its slot again and resends the player's window.
	public void update() {
		for (CMIGuiButton one : buttons.values())
			place(one);
		player.updateInventory();
	}

	// Opens the window for the player (unless it is already open) and lets the manager route its clicks.
	public void open() {
		update();
		if (!isOpen())
			player.openInventory(getInv());
		CMILib.getInstance().getGUIManager().openGui(this);
	}

	// Called by the manager after the player closed this window.
	public void onClose() {
	}

	// Called by the manager for every click while this window is open, before buttons are handled;
	// false cancels the click. The slot is the raw slot (the player's inventory starts at the window size).
	public boolean click(int slot, GUIClickType type, ItemStack cursor) {
		return true;
	}

	private boolean isOpen() {
		if (inv == null)
			return false;
		InventoryView view = player.getOpenInventory();
		return view != null && view.getTopInventory() == inv;
	}

	private void place(CMIGuiButton button) {
		Inventory inventory = getInv();
		int slot = button.getSlot();
		if (slot < 0 || slot >= inventory.getSize())
			return;
		ItemStack item = button.getItem();
		inventory.setItem(slot, item == null ? null : item.clone());
	}

	// A new window in the current size and title, keeping the items of the slots without a button.
	private void remake() {
		Inventory old = inv;
		inv = null;
		Inventory made = getInv();
		for (int i = 0; i < Math.min(old.getSize(), made.getSize()); i++)
			if (!buttons.containsKey(i))
				made.setItem(i, old.getItem(i));
	}

	private int neededSize() {
		int rows = 1;
		for (int slot : buttons.keySet())
			rows = Math.max(rows, slot / 9 + 1);
		return Math.min(rows, 6) * 9;
	}
}
