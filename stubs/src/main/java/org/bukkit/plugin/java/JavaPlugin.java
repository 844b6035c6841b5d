// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLogger;

/** The base of every plug-in's main class; the server calls init after constructing it. */
public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private File file;
	private boolean enabled;
	private Logger logger;

	/**
	 * Stand-in (not Bukkit): called by the server once, right after the constructor. file is the
	 * plug-in's jar or class directory (null for a built-in stand-in plug-in).
	 */
	public final void init(Server server, PluginDescriptionFile description, File dataFolder, File file) {
		if (this.server != null)
			throw new IllegalStateException("Plugin already initialized");
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.file = file;
	}

	@Override
	public final String getName() {
		return description.getName();
	}

	@Override
	public final File getDataFolder() {
		return dataFolder;
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	/** Calls onEnable or onDisable when the state changes. */
	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled)
			return;
		this.enabled = enabled;
		if (enabled)
			onEnable();
		else
			onDisable();
	}

	@Override
	public final PluginDescriptionFile getDescription() {
		return description;
	}

	@Override
	public final Server getServer() {
		return server;
	}

	@Override
	public Logger getLogger() {
		if (logger == null)
			logger = new PluginLogger(this);
		return logger;
	}

	/** The resource from the plug-in's own jar or directory, or null when there is none. */
	@Override
	public InputStream getResource(String filename) {
		if (filename == null)
			throw new IllegalArgumentException("Filename cannot be null");
		try {
			if (file != null && file.isDirectory()) {
				File in = new File(file, filename);
				return in.isFile() ? new FileInputStream(in) : null;
			}
			if (file != null && file.isFile()) {
				ZipFile zip = new ZipFile(file);
				ZipEntry entry = zip.getEntry(filename);
				if (entry == null) {
					zip.close();
					return null;
				}
				return new java.io.FilterInputStream(zip.getInputStream(entry)) {
					@Override
					public void close() throws IOException {
						super.close();
						zip.close();
					}
				};
			}
			return getClass().getClassLoader().getResourceAsStream(filename);
		} catch (IOException e) {
			return null;
		}
	}

	/** Copies a resource into the data folder; an existing file is kept unless replace is true. */
	@Override
	public void saveResource(String resourcePath, boolean replace) {
		if (resourcePath == null || resourcePath.isEmpty())
			throw new IllegalArgumentException("ResourcePath cannot be null or empty");
		resourcePath = resourcePath.replace('\\', '/');
		InputStream in = getResource(resourcePath);
		if (in == null)
			throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + (file == null ? getName() : file));
		File out = new File(dataFolder, resourcePath);
		try (InputStream input = in) {
			if (out.exists() && !replace) {
				getLogger().log(Level.WARNING, "Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
				return;
			}
			out.getParentFile().mkdirs();
			Files.copy(input, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			getLogger().log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e);
		}
	}

	/** The command named in plugin.yml (or one of its aliases), or null. */
	public PluginCommand getCommand(String name) {
		PluginCommand command = server.getPluginCommand(name);
		return command != null && command.getPlugin() == this ? command : null;
	}

	@Override
	public void onLoad() {
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}

	@Override
	public String toString() {
		return description.getFullName();
	}
}
