// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.WorldFile;

/** What plugin.yml says: name, main class, version, dependencies and commands. */
public final class PluginDescriptionFile {
	private String name;
	private String main;
	private String version;
	private List<String> depend = new ArrayList<>();
	private List<String> softDepend = new ArrayList<>();
	private Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

	public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
		Object loaded;
		try {
			loaded = WorldFile.yaml(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException | RuntimeException e) {
			throw new InvalidDescriptionException(e, "plugin.yml is not valid YAML");
		}
		if (!(loaded instanceof Map))
			throw new InvalidDescriptionException("plugin.yml is not a map");
		Map<String, Object> map = WorldFile.map(loaded);
		// Unlike Bukkit, this stub reads only name, main, version, depend, softdepend and
		// commands; every other plugin.yml key is ignored.
		name = required(map, "name");
		if (!name.matches("^[A-Za-z0-9 _.-]+$"))
			throw new InvalidDescriptionException("name '" + name + "' contains invalid characters.");
		name = name.replace(' ', '_');
		// Bukkit rejects a main class inside the org.bukkit package; this stub accepts any value.
		main = required(map, "main");
		version = required(map, "version");
		depend = WorldFile.strings(map.get("depend"));
		softDepend = WorldFile.strings(map.get("softdepend"));
		for (Map.Entry<String, Object> e : WorldFile.map(map.get("commands")).entrySet())
			commands.put(e.getKey(), WorldFile.map(e.getValue()));
	}

	public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
		this.name = pluginName.replace(' ', '_');
		this.version = pluginVersion;
		this.main = mainClass;
	}

	private static String required(Map<?, ?> map, String key) throws InvalidDescriptionException {
		Object value = map.get(key);
		if (value == null)
			throw new InvalidDescriptionException(key + " is not defined");
		return value.toString();
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public String getVersion() {
		return version;
	}

	public String getFullName() {
		return name + " v" + version;
	}

	public List<String> getDepend() {
		return Collections.unmodifiableList(depend);
	}

	public List<String> getSoftDepend() {
		return Collections.unmodifiableList(softDepend);
	}

	/** Command name → its properties (description, usage, aliases, permission, permission-message). */
	public Map<String, Map<String, Object>> getCommands() {
		return Collections.unmodifiableMap(commands);
	}
}
