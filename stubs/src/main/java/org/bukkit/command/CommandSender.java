// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
	void sendMessage(String message);

	void sendMessage(String[] messages);

	String getName();

	Server getServer();

	/** True for operators and for permissions given to the sender. */
	boolean hasPermission(String name);

	boolean isOp();

	void setOp(boolean value);
}
