// Stand-in of the maker's GUI/utility library (not served): reads values from a YAML file, with defaults.
package com.TradeMe.CMILib;

import java.io.File;
import java.util.function.Function;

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
		return value instanceof Number ? ((Number) value).intValue() : parse(value, Integer::valueOf, def);
	}

	public double get(String path, double def) {
		Object value = value(path);
		return value instanceof Number ? ((Number) value).doubleValue() : parse(value, Double::valueOf, def);
	}

	// A text value read by the parser; def for anything else or text it cannot read.
	private static <T> T parse(Object value, Function<String, T> parser, T def) {
		try {
			return value instanceof String ? parser.apply(((String) value).trim()) : def;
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
