// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends Entity, InventoryHolder {
	@Override
	PlayerInventory getInventory();

	/** The item on the cursor; an AIR stack when empty. */
	ItemStack getItemOnCursor();

	void setItemOnCursor(ItemStack item);

	/** Opens the window (closing any open one first) and returns its view. */
	InventoryView openInventory(Inventory inventory);

	/** The open window, or the player's own inventory view when none is open. */
	InventoryView getOpenInventory();

	void closeInventory();

	GameMode getGameMode();

	void setGameMode(GameMode mode);
}
