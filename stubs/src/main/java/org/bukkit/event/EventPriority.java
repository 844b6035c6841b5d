// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.event;

/** Handlers run from LOWEST to MONITOR. */
public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
