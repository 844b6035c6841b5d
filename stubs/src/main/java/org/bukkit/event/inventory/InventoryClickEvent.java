// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A click in an open window; cancelling it keeps the items where they are. */
public class InventoryClickEvent extends InventoryEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final int rawSlot;
	private final ClickType click;
	private boolean cancelled;

	public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
		super(view);
		this.rawSlot = rawSlot;
		this.click = click;
	}

	public HumanEntity getWhoClicked() {
		return getView().getPlayer();
	}

	/** The inventory the clicked slot belongs to, or null outside the window. */
	public Inventory getClickedInventory() {
		return getView().getInventory(rawSlot);
	}

	public int getRawSlot() {
		return rawSlot;
	}

	/** The slot inside the clicked inventory. */
	public int getSlot() {
		return getView().convertSlot(rawSlot);
	}

	public ClickType getClick() {
		return click;
	}

	/** The item on the cursor (AIR when empty). */
	public ItemStack getCursor() {
		return getView().getCursor();
	}

	/** The item in the clicked slot, or null. */
	public ItemStack getCurrentItem() {
		return getView().getItem(rawSlot);
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
