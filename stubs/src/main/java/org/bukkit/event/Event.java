// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.event;

public abstract class Event {
	private String name;

	public String getEventName() {
		if (name == null)
			name = getClass().getSimpleName();
		return name;
	}

	public abstract HandlerList getHandlers();
}
