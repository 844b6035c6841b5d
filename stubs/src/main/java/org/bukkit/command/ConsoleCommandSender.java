// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
