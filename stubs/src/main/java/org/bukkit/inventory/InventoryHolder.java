// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.inventory;

public interface InventoryHolder {
	Inventory getInventory();
}
