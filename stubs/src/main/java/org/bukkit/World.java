// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit;

public interface World {
	String getName();
}
