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

	/** A root section. */
	protected MemorySection() {
		this.path = "";
	}

	protected MemorySection(MemorySection parent, String name) {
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
		String[] parts = path.split("\\.", -1);
		MemorySection section = parent(parts, false);
		Object value = section == null ? null : section.map.get(parts[parts.length - 1]);
		return value == null ? def : value;
	}

	@Override
	public void set(String path, Object value) {
		if (path == null || path.isEmpty())
			throw new IllegalArgumentException("Cannot set to an empty path");
		String[] parts = path.split("\\.", -1);
		MemorySection section = parent(parts, value != null);
		if (section == null)
			return;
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
		// The empty part after the added dot makes each part of the path a section.
		return parent((path + ".").split("\\.", -1), true);
	}

	/** The section holding the last part: sections missing on the way are made, or give null when make is false. */
	private MemorySection parent(String[] parts, boolean make) {
		MemorySection section = this;
		for (int i = 0; i < parts.length - 1; i++) {
			Object next = section.map.get(parts[i]);
			if (!(next instanceof MemorySection)) {
				if (!make)
					return null;
				next = new MemorySection(section, parts[i]);
				section.map.put(parts[i], next);
			}
			section = (MemorySection) next;
		}
		return section;
	}

	/** The value at the path when it is of the type, else def. */
	private <T> T typed(String path, Class<T> type, T def) {
		Object value = get(path);
		return type.isInstance(value) ? type.cast(value) : def;
	}

	@Override
	public String getString(String path) {
		return getString(path, null);
	}

	@Override
	public String getString(String path, String def) {
		Object value = get(path);
		return value == null ? def : value.toString();
	}

	@Override
	public int getInt(String path) {
		return getInt(path, 0);
	}

	@Override
	public int getInt(String path, int def) {
		return typed(path, Number.class, def).intValue();
	}

	@Override
	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}

	@Override
	public boolean getBoolean(String path, boolean def) {
		return typed(path, Boolean.class, def);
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
		return typed(path, List.class, def);
	}

	@Override
	public ConfigurationSection getConfigurationSection(String path) {
		return typed(path, ConfigurationSection.class, null);
	}

	@Override
	public boolean contains(String path) {
		return get(path) != null;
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
