// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.event;

/** Handlers run from LOWEST to MONITOR. */
public enum EventPriority {
	LOWEST(0), LOW(1), NORMAL(2), HIGH(3), HIGHEST(4), MONITOR(5);

	private final int slot;

	EventPriority(int slot) {
		this.slot = slot;
	}

	public int getSlot() {
		return slot;
	}
}
