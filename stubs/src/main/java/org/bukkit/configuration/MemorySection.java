// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A section held in memory: its values keyed by name, child sections as MemorySection values. */
public class MemorySection implements ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<>();
	private final String path;
	private final String name;

	/** A root section. */
	protected MemorySection() {
		this.path = "";
		this.name = "";
	}

	protected MemorySection(MemorySection parent, String name) {
		this.name = name;
		this.path = parent.path.isEmpty() ? name : parent.path + "." + name;
	}

	@Override
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			keys.add(e.getKey());
			if (deep && e.getValue() instanceof MemorySection)
				for (String sub : ((MemorySection) e.getValue()).getKeys(true))
					keys.add(e.getKey() + "." + sub);
		}
		return keys;
	}

	@Override
	public Object get(String path) {
		return get(path, null);
	}

	@Override
	public Object get(String path, Object def) {
		if (path == null)
			throw new IllegalArgumentException("Path cannot be null");
		if (path.isEmpty())
			return this;
		MemorySection section = this;
		String[] parts = path.split("\\.", -1);
		for (int i = 0; i < parts.length - 1; i++) {
			Object next = section.map.get(parts[i]);
			if (!(next instanceof MemorySection))
				return def;
			section = (MemorySection) next;
		}
		Object value = section.map.get(parts[parts.length - 1]);
		return value == null ? def : value;
	}

	@Override
	public void set(String path, Object value) {
		if (path == null || path.isEmpty())
			throw new IllegalArgumentException("Cannot set to an empty path");
		MemorySection section = this;
		String[] parts = path.split("\\.", -1);
		for (int i = 0; i < parts.length - 1; i++) {
			Object next = section.map.get(parts[i]);
			if (!(next instanceof MemorySection)) {
				if (value == null)
					return;
				next = new MemorySection(section, parts[i]);
				section.map.put(parts[i], next);
			}
			section = (MemorySection) next;
		}
		String key = parts[parts.length - 1];
		if (value == null)
			section.map.remove(key);
		else
			section.map.put(key, value);
	}

	@Override
	public ConfigurationSection createSection(String path) {
		if (path == null || path.isEmpty())
			throw new IllegalArgumentException("Cannot create section at empty path");
		MemorySection section = this;
		for (String part : path.split("\\.", -1)) {
			Object next = section.map.get(part);
			if (!(next instanceof MemorySection)) {
				next = new MemorySection(section, part);
				section.map.put(part, next);
			}
			section = (MemorySection) next;
		}
		return section;
	}

	@Override
	public String getString(String path) {
		return getString(path, null);
	}

	@Override
	public String getString(String path, String def) {
		Object value = get(path, def);
		return value == null ? def : value.toString();
	}

	@Override
	public int getInt(String path) {
		return getInt(path, 0);
	}

	@Override
	public int getInt(String path, int def) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	@Override
	public long getLong(String path) {
		return getLong(path, 0L);
	}

	@Override
	public long getLong(String path, long def) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).longValue() : def;
	}

	@Override
	public double getDouble(String path) {
		return getDouble(path, 0D);
	}

	@Override
	public double getDouble(String path, double def) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : def;
	}

	@Override
	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}

	@Override
	public boolean getBoolean(String path, boolean def) {
		Object value = get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	/** The list's strings, numbers, booleans and characters as text; empty when missing. */
	@Override
	public List<String> getStringList(String path) {
		List<String> result = new ArrayList<>();
		List<?> list = getList(path);
		if (list == null)
			return result;
		for (Object one : list)
			if (one instanceof String || one instanceof Number || one instanceof Boolean || one instanceof Character)
				result.add(String.valueOf(one));
		return result;
	}

	@Override
	public List<?> getList(String path) {
		return getList(path, null);
	}

	@Override
	public List<?> getList(String path, List<?> def) {
		Object value = get(path, def);
		return value instanceof List ? (List<?>) value : def;
	}

	@Override
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	@Override
	public boolean isConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection;
	}

	@Override
	public boolean contains(String path) {
		return get(path) != null;
	}

	@Override
	public boolean isSet(String path) {
		return get(path) != null;
	}

	@Override
	public String getCurrentPath() {
		return path;
	}

	@Override
	public String getName() {
		return name;
	}

	/** The values as plain maps and lists (sections turned into maps). */
	public Map<String, Object> toMap() {
		Map<String, Object> out = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : map.entrySet())
			out.put(e.getKey(), e.getValue() instanceof MemorySection ? ((MemorySection) e.getValue()).toMap() : e.getValue());
		return out;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[path='" + path + "']";
	}
}
