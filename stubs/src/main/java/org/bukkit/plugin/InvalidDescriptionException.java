// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.plugin;

public class InvalidDescriptionException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidDescriptionException(String message) {
		super(message);
	}

	public InvalidDescriptionException(Throwable cause, String message) {
		super(message, cause);
	}
}
