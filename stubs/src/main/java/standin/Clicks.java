// Stand-in server runtime: how items move on a click in an open window, as on a survival server.
package standin;

import static standin.StandInInventory.max;

import org.bukkit.GameMode;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

final class Clicks {
	private Clicks() {
	}

	/** Moves the items for a click on a raw slot of the player's open window (already not cancelled). */
	static void apply(StandInPlayer player, StandInView view, int rawSlot, ClickType click) {
		Inventory inv = view.getInventory(rawSlot);
		int slot = view.convertSlot(rawSlot);
		ItemStack current = inv.getItem(slot);
		ItemStack cursor = player.cursor();
		switch (click) {
		case LEFT:
		case RIGHT:
			pickOrPut(player, inv, slot, current, cursor, click == ClickType.RIGHT);
			break;
		case SHIFT_LEFT:
		case SHIFT_RIGHT:
			shift(view, rawSlot, inv, slot, current);
			break;
		case MIDDLE:
			if (player.getGameMode() == GameMode.CREATIVE && cursor == null && current != null) {
				ItemStack copy = current.clone();
				copy.setAmount(current.getMaxStackSize());
				player.cursor(copy);
			}
			break;
		}
	}

	/**
	 * Left: pick up the stack, put the cursor down, or merge it into a similar stack. Right: pick up
	 * half (rounded up), or put one down. Either swaps a stack that is not similar.
	 */
	private static void pickOrPut(StandInPlayer player, Inventory inv, int slot, ItemStack current, ItemStack cursor, boolean right) {
		if (cursor == null) {
			if (current != null) {
				int take = right ? (current.getAmount() + 1) / 2 : current.getAmount();
				ItemStack picked = current.clone();
				picked.setAmount(take);
				if (right)
					current.setAmount(current.getAmount() - take);
				if (!right || current.getAmount() <= 0)
					inv.setItem(slot, null);
				player.cursor(picked);
			}
		} else if (current == null) {
			int n = Math.min(right ? 1 : cursor.getAmount(), max(inv, cursor));
			ItemStack put = cursor.clone();
			put.setAmount(n);
			inv.setItem(slot, put);
			cursor.setAmount(cursor.getAmount() - n);
			player.cursor(cursor);
		} else if (current.isSimilar(cursor)) {
			int n = Math.min(right ? 1 : cursor.getAmount(), max(inv, current) - current.getAmount());
			if (n > 0) {
				current.setAmount(current.getAmount() + n);
				cursor.setAmount(cursor.getAmount() - n);
				player.cursor(cursor);
			}
		} else if (cursor.getAmount() <= max(inv, cursor)) {
			ItemStack picked = current.clone();
			inv.setItem(slot, cursor);
			player.cursor(picked);
		}
	}

	/**
	 * Moves the stack to the other inventory: similar stacks first, then an empty slot. Into the
	 * window it goes from the first slot on; into the player's inventory from the last hotbar slot
	 * backwards, then the storage rows from the bottom.
	 */
	private static void shift(StandInView view, int rawSlot, Inventory inv, int slot, ItemStack current) {
		if (current == null)
			return;
		Inventory top = view.getTopInventory();
		boolean intoTop = rawSlot >= top.getSize();
		Inventory target = intoTop ? top : view.getBottomInventory();
		int[] order = new int[target.getSize()];
		for (int i = 0; i < order.length; i++)
			order[i] = intoTop ? i : (i < 9 ? 8 - i : 35 - (i - 9));
		for (int s : order) {
			ItemStack there = target.getItem(s);
			if (there != null && there.isSimilar(current) && there.getAmount() < max(target, there)) {
				int n = Math.min(current.getAmount(), max(target, there) - there.getAmount());
				there.setAmount(there.getAmount() + n);
				current.setAmount(current.getAmount() - n);
				if (current.getAmount() <= 0)
					break;
			}
		}
		if (current.getAmount() > 0) {
			for (int s : order) {
				if (target.getItem(s) == null) {
					ItemStack put = current.clone();
					put.setAmount(Math.min(current.getAmount(), max(target, current)));
					target.setItem(s, put);
					current.setAmount(current.getAmount() - put.getAmount());
					break;
				}
			}
		}
		if (current.getAmount() <= 0)
			inv.setItem(slot, null);
	}
}
