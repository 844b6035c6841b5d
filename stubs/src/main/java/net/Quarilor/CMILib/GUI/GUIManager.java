// Stand-in of the maker's GUI/utility library (not served): tracks each player's open GUI window and routes its clicks and closing.
package net.Quarilor.CMILib.GUI;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class GUIManager implements Listener {

	public enum GUIClickType {
		Left,
		LeftShift,
		Right,
		RightShift,
		MiddleMouse;

		public boolean isLeftClick() {
			return this == Left || this == LeftShift;
		}

		public boolean isRightClick() {
			return this == Right || this == RightShift;
		}

		public boolean isShiftClick() {
			return this == LeftShift || this == RightShift;
		}

		public boolean isMiddleClick() {
			return this == MiddleMouse;
		}
	}

	public enum GUIRows {
		/**
		 * This stub offers only the six-row size, unlike CMILib, whose GUIRows also has r1 to r5
		 * for windows of one to five rows.
		 */
		r6(6);

		private final int rows;

		GUIRows(int rows) {
			this.rows = rows;
		}

		public int getSize() {
			return rows * 9;
		}
	}

	private final Map<UUID, CMIGui> open = new HashMap<>();

	// Called by CMIGui.open(): the gui's clicks and closing are routed to it from now on.
	public void openGui(CMIGui gui) {
		open.put(gui.getPlayer().getUniqueId(), gui);
	}

	private CMIGui guiOf(HumanEntity who, Inventory top) {
		CMIGui gui = open.get(who.getUniqueId());
		if (gui == null || top == null || gui.getInv() != top)
			return null;
		return gui;
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onClick(InventoryClickEvent event) {
		CMIGui gui = guiOf(event.getWhoClicked(), event.getView().getTopInventory());
		if (gui == null)
			return;

		GUIClickType type = toType(event);
		if (type == null) {
			event.setCancelled(true);
			return;
		}
		ItemStack cursor = notEmpty(type.isShiftClick() ? event.getCurrentItem() : event.getCursor());
		int slot = event.getRawSlot();
		int size = gui.getInv().getSize();
		// the button the player clicked on, even if gui.click replaces it
		CMIGuiButton button = slot >= 0 && slot < size ? gui.getButtons().get(slot) : null;

		if (!gui.click(slot, type, cursor)) {
			event.setCancelled(true);
			return;
		}

		if (button != null) {
			event.setCancelled(true);
			button.click(type);
			return;
		}

		if (type.isShiftClick() && slot >= size) {
			event.setCancelled(true);
			if (gui.isAllowShift())
				shiftIntoFreeSlots(gui, event);
		}
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onClose(InventoryCloseEvent event) {
		CMIGui gui = guiOf(event.getPlayer(), event.getView().getTopInventory());
		if (gui == null)
			return;
		open.remove(event.getPlayer().getUniqueId());
		gui.onClose();
	}

	private static GUIClickType toType(InventoryClickEvent event) {
		if (event.getClick() == null)
			return null;
		switch (event.getClick()) {
		case LEFT:
			return GUIClickType.Left;
		case SHIFT_LEFT:
			return GUIClickType.LeftShift;
		case RIGHT:
			return GUIClickType.Right;
		case SHIFT_RIGHT:
			return GUIClickType.RightShift;
		case MIDDLE:
			return GUIClickType.MiddleMouse;
		default:
			return null;
		}
	}

	private static ItemStack notEmpty(ItemStack item) {
		return item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item;
	}

	// Moves the clicked stack of the player's inventory into the window's slots that have no button:
	// first onto similar stacks, then into empty slots. What does not fit stays where it was.
	private static void shiftIntoFreeSlots(CMIGui gui, InventoryClickEvent event) {
		Inventory from = event.getClickedInventory();
		ItemStack moving = notEmpty(event.getCurrentItem());
		if (from == null || moving == null)
			return;
		moving = moving.clone();
		Inventory top = gui.getInv();
		Map<Integer, CMIGuiButton> buttons = gui.getButtons();
		int max = moving.getMaxStackSize();

		for (int i = 0; i < top.getSize() && moving.getAmount() > 0; i++) {
			if (buttons.containsKey(i))
				continue;
			ItemStack there = notEmpty(top.getItem(i));
			if (there == null || !there.isSimilar(moving) || there.getAmount() >= max)
				continue;
			int add = Math.min(max - there.getAmount(), moving.getAmount());
			ItemStack merged = there.clone();
			merged.setAmount(there.getAmount() + add);
			top.setItem(i, merged);
			moving.setAmount(moving.getAmount() - add);
		}
		for (int i = 0; i < top.getSize() && moving.getAmount() > 0; i++) {
			if (buttons.containsKey(i) || notEmpty(top.getItem(i)) != null)
				continue;
			ItemStack placed = moving.clone();
			placed.setAmount(Math.min(max, moving.getAmount()));
			top.setItem(i, placed);
			moving.setAmount(moving.getAmount() - placed.getAmount());
		}

		from.setItem(event.getSlot(), moving.getAmount() > 0 ? moving : null);
		if (event.getWhoClicked() instanceof Player)
			((Player) event.getWhoClicked()).updateInventory();
	}
}
