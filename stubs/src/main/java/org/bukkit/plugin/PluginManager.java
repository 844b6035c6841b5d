// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
	/** Registers every @EventHandler method of the listener. */
	void registerEvents(Listener listener, Plugin plugin);

	/** Runs the handlers of the event, by priority. */
	void callEvent(Event event);

	Plugin getPlugin(String name);
}
