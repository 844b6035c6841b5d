// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	String getName();

	UUID getUniqueId();

	boolean isOnline();

	/** The online player, or null when offline. */
	Player getPlayer();
}
