// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/** Values under dotted paths ("a.b.c"); sections nest. */
public interface ConfigurationSection {
	/** The keys of this section; with deep, also the paths of everything below. */
	Set<String> getKeys(boolean deep);

	Object get(String path);

	Object get(String path, Object def);

	String getString(String path);

	String getString(String path, String def);

	int getInt(String path);

	int getInt(String path, int def);

	boolean getBoolean(String path);

	boolean getBoolean(String path, boolean def);

	List<String> getStringList(String path);

	List<?> getList(String path);

	List<?> getList(String path, List<?> def);

	ConfigurationSection getConfigurationSection(String path);

	boolean contains(String path);

	/** Sets the value; null removes it. Missing sections on the way are created. */
	void set(String path, Object value);

	ConfigurationSection createSection(String path);
}
