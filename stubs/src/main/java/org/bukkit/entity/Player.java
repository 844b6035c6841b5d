// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
	String getDisplayName();

	void setDisplayName(String name);

	void updateInventory();

	void playSound(Location location, Sound sound, float volume, float pitch);

	@Override
	String getName();

	@Override
	boolean isOnline();

	@Override
	Player getPlayer();

	/** Stand-in extension (not Bukkit): shows text on the action bar. */
	void sendActionBar(String message);
}
