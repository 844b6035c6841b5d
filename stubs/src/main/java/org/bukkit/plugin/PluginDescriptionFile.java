// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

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
			loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
		} catch (RuntimeException e) {
			throw new InvalidDescriptionException(e, "plugin.yml is not valid YAML");
		}
		if (!(loaded instanceof Map))
			throw new InvalidDescriptionException("plugin.yml is not a map");
		Map<?, ?> map = (Map<?, ?>) loaded;
		name = required(map, "name");
		if (!name.matches("^[A-Za-z0-9 _.-]+$"))
			throw new InvalidDescriptionException("name '" + name + "' contains invalid characters.");
		name = name.replace(' ', '_');
		main = required(map, "main");
		version = required(map, "version");
		depend = stringList(map.get("depend"));
		softDepend = stringList(map.get("softdepend"));
		Object cmds = map.get("commands");
		if (cmds instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) cmds).entrySet()) {
				Map<String, Object> props = new LinkedHashMap<>();
				if (e.getValue() instanceof Map)
					for (Map.Entry<?, ?> p : ((Map<?, ?>) e.getValue()).entrySet())
						props.put(String.valueOf(p.getKey()), p.getValue());
				commands.put(String.valueOf(e.getKey()), props);
			}
		}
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

	/** A single value or a list, as plugin.yml allows. */
	public static List<String> stringList(Object value) {
		List<String> list = new ArrayList<>();
		if (value instanceof List)
			for (Object one : (List<?>) value)
				list.add(String.valueOf(one));
		else if (value != null)
			list.add(value.toString());
		return list;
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
