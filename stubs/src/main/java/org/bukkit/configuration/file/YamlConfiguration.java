// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

/** A YAML file configuration; map keys read from the file become Strings. */
public class YamlConfiguration extends FileConfiguration {
	@Override
	public String saveToString() {
		Map<String, Object> values = toMap();
		if (values.isEmpty())
			return "";
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setIndent(2);
		options.setWidth(10000);
		Yaml yaml = new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(options), options);
		return yaml.dump(values);
	}

	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		Object loaded;
		try {
			loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e);
		}
		map.clear();
		if (loaded == null)
			return;
		if (!(loaded instanceof Map))
			throw new InvalidConfigurationException("Top level is not a Map.");
		fill(this, (Map<?, ?>) loaded);
	}

	private static void fill(ConfigurationSection section, Map<?, ?> values) {
		for (Map.Entry<?, ?> e : values.entrySet()) {
			String key = String.valueOf(e.getKey());
			if (e.getValue() instanceof Map)
				fill(section.createSection(key), (Map<?, ?>) e.getValue());
			else
				section.set(key, plain(e.getValue()));
		}
	}

	/** Lists and maps inside lists get String keys too. */
	private static Object plain(Object value) {
		if (value instanceof Map) {
			Map<String, Object> out = new LinkedHashMap<>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
				out.put(String.valueOf(e.getKey()), plain(e.getValue()));
			return out;
		}
		if (value instanceof List) {
			List<Object> out = new ArrayList<>();
			for (Object one : (List<?>) value)
				out.add(plain(one));
			return out;
		}
		return value;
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

	private static void log(String message, Exception e) {
		if (Bukkit.getServer() != null)
			Bukkit.getLogger().log(Level.SEVERE, message, e);
		else
			System.err.println(message + ": " + e);
	}
}
