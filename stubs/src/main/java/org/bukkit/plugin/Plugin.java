// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
	String getName();

	File getDataFolder();

	boolean isEnabled();

	PluginDescriptionFile getDescription();

	Server getServer();

	Logger getLogger();

	InputStream getResource(String filename);

	void saveResource(String resourcePath, boolean replace);

	void onLoad();

	void onEnable();

	void onDisable();
}
