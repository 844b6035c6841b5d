// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	BukkitScheduler getScheduler();

	PluginManager getPluginManager();

	ConsoleCommandSender getConsoleSender();

	Collection<? extends Player> getOnlinePlayers();

	/** The online player with this exact name, ignoring case, else null. */
	Player getPlayer(String name);

	Player getPlayerExact(String name);

	Player getPlayer(UUID id);

	World getWorld(String name);

	Inventory createInventory(InventoryHolder owner, int size, String title);

	Logger getLogger();

	/** The plug-in command with this name or alias, or null. */
	PluginCommand getPluginCommand(String name);
}
