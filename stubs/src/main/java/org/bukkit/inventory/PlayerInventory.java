// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.inventory;

/** The 36 slots of a player: 0-8 the hotbar, 9-35 the storage rows. */
public interface PlayerInventory extends Inventory {
}
