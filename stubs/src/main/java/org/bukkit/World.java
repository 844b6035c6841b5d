// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;

public interface World {
	String getName();

	/** The online players in this world. */
	List<Player> getPlayers();
}
