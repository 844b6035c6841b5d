// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.inventory.meta;

import java.io.Serializable;
import java.util.List;

public interface ItemMeta extends Cloneable, Serializable {
	boolean hasDisplayName();

	String getDisplayName();

	void setDisplayName(String name);

	boolean hasLore();

	/** A copy of the lore, or null when there is none. */
	List<String> getLore();

	/** Sets a copy of the lines; null or empty removes the lore. */
	void setLore(List<String> lore);

	ItemMeta clone();
}
