// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandInItemMeta;
import standin.WorldFile;

/** A stack of one material with a data value (durability), optional name/lore, and NBT tags. */
public class ItemStack implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	private Material type;
	private int amount;
	private short durability;
	private ItemMeta meta;
	private LinkedHashMap<String, Object> nbt = new LinkedHashMap<>();

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		if (type == null)
			throw new IllegalArgumentException("Material cannot be null");
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public int getMaxStackSize() {
		return type.getMaxStackSize();
	}

	/** A copy of the meta; null only for AIR. */
	public ItemMeta getItemMeta() {
		if (type == Material.AIR)
			return null;
		return meta == null ? new StandInItemMeta() : meta.clone();
	}

	public boolean hasItemMeta() {
		return meta != null && !((StandInItemMeta) meta).isEmpty();
	}

	/** Stores a copy; false for AIR, which holds no meta. */
	public boolean setItemMeta(ItemMeta itemMeta) {
		if (type == Material.AIR)
			return itemMeta == null;
		if (itemMeta == null || ((StandInItemMeta) itemMeta).isEmpty())
			meta = null;
		else
			meta = itemMeta.clone();
		return true;
	}

	/** Stand-in extension (not Bukkit): whether the stack carries this NBT tag. */
	public boolean hasNbt(String key) {
		return nbt.containsKey(key);
	}

	/** Stand-in extension (not Bukkit): sets a tag; a null value removes it. */
	public void setNbt(String key, Object value) {
		if (value == null)
			nbt.remove(key);
		else
			nbt.put(key, WorldFile.plain(value));
	}

	/** Same type, data value, meta and NBT tags; the amount may differ. */
	public boolean isSimilar(ItemStack stack) {
		if (stack == null)
			return false;
		if (stack == this)
			return true;
		return type == stack.type && durability == stack.durability && hasItemMeta() == stack.hasItemMeta()
			&& (!hasItemMeta() || meta.equals(stack.meta)) && nbt.equals(stack.nbt);
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack copy = (ItemStack) super.clone();
			if (meta != null)
				copy.meta = meta.clone();
			copy.nbt = copyMap(nbt);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ItemStack))
			return false;
		ItemStack o = (ItemStack) obj;
		return amount == o.amount && isSimilar(o);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, durability, hasItemMeta() ? meta : null, nbt);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ItemStack{").append(type.name()).append(" x ").append(amount);
		if (durability != 0)
			sb.append(", data=").append(durability);
		if (hasItemMeta())
			sb.append(", ").append(meta);
		if (!nbt.isEmpty())
			sb.append(", nbt=").append(nbt);
		return sb.append('}').toString();
	}

	@SuppressWarnings("unchecked")
	private static LinkedHashMap<String, Object> copyMap(Map<String, Object> map) {
		return (LinkedHashMap<String, Object>) WorldFile.plain(map);
	}
}
