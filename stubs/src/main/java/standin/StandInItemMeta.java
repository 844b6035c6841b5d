// Stand-in server runtime: the ItemMeta behind ItemStack.getItemMeta() (display name and lore).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.inventory.meta.ItemMeta;

public class StandInItemMeta implements ItemMeta {
	private static final long serialVersionUID = 1L;

	private String displayName;
	private ArrayList<String> lore;

	@Override
	public boolean hasDisplayName() {
		return displayName != null && !displayName.isEmpty();
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public void setDisplayName(String name) {
		// An empty name becomes null here, where CraftBukkit keeps the empty string.
		this.displayName = name == null || name.isEmpty() ? null : name;
	}

	@Override
	public boolean hasLore() {
		return lore != null && !lore.isEmpty();
	}

	@Override
	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	@Override
	public void setLore(List<String> lore) {
		// An empty list becomes null, so getLore gives null; CraftBukkit returns an empty list.
		this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
	}

	/** True when neither a name nor lore is set. */
	public boolean isEmpty() {
		return !hasDisplayName() && !hasLore();
	}

	@Override
	public StandInItemMeta clone() {
		try {
			StandInItemMeta copy = (StandInItemMeta) super.clone();
			if (lore != null)
				copy.lore = new ArrayList<>(lore);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof StandInItemMeta))
			return false;
		StandInItemMeta o = (StandInItemMeta) obj;
		return Objects.equals(displayName, o.displayName) && Objects.equals(lore, o.lore);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, lore);
	}

	@Override
	public String toString() {
		return "meta{" + (displayName == null ? "" : "name=" + displayName) + (lore == null ? "" : (displayName == null ? "" : ", ") + "lore=" + lore) + "}";
	}
}
