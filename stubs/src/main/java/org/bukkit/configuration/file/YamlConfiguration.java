// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

import standin.WorldFile;

/** A YAML file configuration; map keys read from the file become Strings. */
public class YamlConfiguration extends FileConfiguration {
	@Override
	public String saveToString() {
		Map<String, Object> values = toMap();
		if (values.isEmpty())
			return "";
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setWidth(10000);
		return new Yaml(options).dump(values);
	}

	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		Object loaded;
		try {
			loaded = WorldFile.yaml(contents);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e);
		}
		// Unlike Bukkit, this stub never reads the leading comment header into the options.
		map.clear();
		if (loaded != null && !(loaded instanceof Map))
			throw new InvalidConfigurationException("Top level is not a Map.");
		fill(this, WorldFile.map(loaded));
	}

	private static void fill(ConfigurationSection section, Map<String, Object> values) {
		for (Map.Entry<String, Object> e : values.entrySet()) {
			if (e.getValue() instanceof Map)
				fill(section.createSection(e.getKey()), WorldFile.map(e.getValue()));
			else
				section.set(e.getKey(), e.getValue());
		}
	}

	/** Reads the file; a missing or broken file gives an empty configuration (logged). */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (FileNotFoundException e) {
		} catch (IOException | InvalidConfigurationException e) {
			log("Cannot load " + file, e);
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(reader);
		} catch (IOException | InvalidConfigurationException e) {
			log("Cannot load configuration from stream", e);
		}
		return config;
	}

	/**
	 * With no server, this stub prints to System.err, where Bukkit.getLogger() would fail.
	 */
	private static void log(String message, Exception e) {
		if (Bukkit.getServer() != null)
			Bukkit.getLogger().log(Level.SEVERE, message, e);
		else
			System.err.println(message + ": " + e);
	}
}
