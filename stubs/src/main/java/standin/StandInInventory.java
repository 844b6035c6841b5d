// Stand-in server runtime: a chest-like inventory (Bukkit.createInventory) and the base of the player's.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {
	private final ItemStack[] items;
	private final String title;
	private final InventoryHolder holder;
	protected final List<HumanEntity> viewers = new ArrayList<>();

	public StandInInventory(InventoryHolder holder, int size, String title) {
		this.items = new ItemStack[size];
		this.holder = holder;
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
		return 64;
	}

	/** How many of this item one slot holds. */
	int maxFor(ItemStack item) {
		return Math.min(item.getMaxStackSize(), getMaxStackSize());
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
			int max = maxFor(item);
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
	public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int i = 0; i < remove.length; i++) {
			if (remove[i] == null)
				throw new IllegalArgumentException("Item cannot be null");
			int toDelete = remove[i].getAmount();
			for (int slot = 0; slot < items.length && toDelete > 0; slot++) {
				ItemStack there = getItem(slot);
				if (there == null || !there.isSimilar(remove[i]))
					continue;
				int n = Math.min(toDelete, there.getAmount());
				there.setAmount(there.getAmount() - n);
				toDelete -= n;
				if (there.getAmount() <= 0)
					items[slot] = null;
			}
			if (toDelete > 0) {
				ItemStack rest = remove[i].clone();
				rest.setAmount(toDelete);
				leftover.put(i, rest);
			}
		}
		return leftover;
	}

	@Override
	public ItemStack[] getContents() {
		ItemStack[] copy = new ItemStack[items.length];
		for (int i = 0; i < items.length; i++)
			copy[i] = getItem(i);
		return copy;
	}

	@Override
	public void setContents(ItemStack[] contents) {
		if (contents.length > items.length)
			throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
		for (int i = 0; i < items.length; i++)
			setItem(i, i < contents.length ? contents[i] : null);
	}

	@Override
	public void clear() {
		for (int i = 0; i < items.length; i++)
			items[i] = null;
	}

	@Override
	public void clear(int index) {
		items[index] = null;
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

	@Override
	public String getName() {
		return title;
	}

	@Override
	public InventoryHolder getHolder() {
		return holder;
	}

	@Override
	public List<HumanEntity> getViewers() {
		return new ArrayList<>(viewers);
	}

	void addViewer(HumanEntity who) {
		if (!viewers.contains(who))
			viewers.add(who);
	}

	void removeViewer(HumanEntity who) {
		viewers.remove(who);
	}
}
