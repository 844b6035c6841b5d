// Stand-in of the maker's GUI/utility library (not served): reads values from a YAML file, with defaults.
package com.TradeMe.CMILib;

import java.io.File;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigReader {

	// Null when the file does not exist: every value is then the default.
	private final ConfigurationSection config;

	public ConfigReader(File file) {
		config = file != null && file.isFile() ? YamlConfiguration.loadConfiguration(file) : null;
	}

	public String get(String path, String def) {
		Object value = value(path);
		return value == null || value instanceof ConfigurationSection ? def : value.toString();
	}

	public int get(String path, int def) {
		Object value = value(path);
		if (value instanceof Number)
			return ((Number) value).intValue();
		try {
			return value instanceof String ? Integer.parseInt(((String) value).trim()) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public double get(String path, double def) {
		Object value = value(path);
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		try {
			return value instanceof String ? Double.parseDouble(((String) value).trim()) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public boolean get(String path, boolean def) {
		Object value = value(path);
		if (value instanceof Boolean)
			return (Boolean) value;
		if (value instanceof String && (((String) value).equalsIgnoreCase("true") || ((String) value).equalsIgnoreCase("false")))
			return Boolean.parseBoolean((String) value);
		return def;
	}

	private Object value(String path) {
		return config == null ? null : config.get(path);
	}
}
