// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.command;

public abstract class Command {
	private final String name;
	private String usageMessage;

	protected Command(String name) {
		this.name = name;
		this.usageMessage = "/" + name;
	}

	/** Runs the command; returns false when it was not handled. */
	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

	public String getUsage() {
		return usageMessage;
	}

	public Command setUsage(String usage) {
		this.usageMessage = usage == null ? "" : usage;
		return this;
	}

	@Override
	public String toString() {
		return getClass().getName() + "(" + name + ")";
	}
}
