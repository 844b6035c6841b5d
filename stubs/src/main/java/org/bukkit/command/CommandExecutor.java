// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
