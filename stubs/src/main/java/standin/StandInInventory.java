// Stand-in server runtime: a chest-like inventory (Bukkit.createInventory) and the base of the player's.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {
	private final ItemStack[] items;
	private final String title;

	public StandInInventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	static boolean isEmpty(ItemStack item) {
		return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
	}

	@Override
	public int getSize() {
		return items.length;
	}

	@Override
	public int getMaxStackSize() {
		// Fixed at 64 in this class; Bukkit inventories also start at 64, but their limit can be
		// changed with setMaxStackSize, which this class does not provide.
		return 64;
	}

	/** How many of this item one slot of the inventory holds. */
	static int max(Inventory inv, ItemStack item) {
		return Math.min(item.getMaxStackSize(), inv.getMaxStackSize());
	}

	@Override
	public ItemStack getItem(int index) {
		if (isEmpty(items[index]))
			items[index] = null;
		return items[index];
	}

	@Override
	public void setItem(int index, ItemStack item) {
		items[index] = isEmpty(item) ? null : item.clone();
	}

	@Override
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int i = 0; i < add.length; i++) {
			if (add[i] == null)
				throw new IllegalArgumentException("Item cannot be null");
			if (isEmpty(add[i]))
				continue;
			ItemStack item = add[i];
			int remaining = item.getAmount();
			int max = max(this, item);
			while (remaining > 0) {
				int slot = firstPartial(item, max);
				if (slot >= 0) {
					ItemStack there = items[slot];
					int n = Math.min(remaining, max - there.getAmount());
					there.setAmount(there.getAmount() + n);
					remaining -= n;
					continue;
				}
				slot = firstEmpty();
				if (slot < 0) {
					ItemStack rest = item.clone();
					rest.setAmount(remaining);
					leftover.put(i, rest);
					break;
				}
				ItemStack put = item.clone();
				put.setAmount(Math.min(remaining, max));
				items[slot] = put;
				remaining -= put.getAmount();
			}
		}
		return leftover;
	}

	private int firstPartial(ItemStack item, int max) {
		for (int i = 0; i < items.length; i++) {
			ItemStack there = getItem(i);
			if (there != null && there.getAmount() < max && there.isSimilar(item))
				return i;
		}
		return -1;
	}

	@Override
	public ItemStack[] getContents() {
		ItemStack[] copy = new ItemStack[items.length];
		for (int i = 0; i < items.length; i++)
			copy[i] = getItem(i);
		return copy;
	}

	@Override
	public int firstEmpty() {
		for (int i = 0; i < items.length; i++)
			if (getItem(i) == null)
				return i;
		return -1;
	}

	@Override
	public boolean contains(Material material) {
		if (material == null)
			throw new IllegalArgumentException("Material cannot be null");
		for (int i = 0; i < items.length; i++) {
			ItemStack there = getItem(i);
			if (there != null && there.getType() == material)
				return true;
		}
		return false;
	}

	@Override
	public String getTitle() {
		return title;
	}
}
