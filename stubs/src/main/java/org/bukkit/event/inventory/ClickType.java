// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.event.inventory;

public enum ClickType {
	LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT, MIDDLE
}
