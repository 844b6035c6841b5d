// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	String getName();

	/** True for operators and for permissions given to the sender. */
	boolean hasPermission(String name);

	void setOp(boolean value);
}
