// Stand-in server runtime: reads the world file (worlds, plug-ins, players with their place, rights and items); its YAML and value helpers serve every stand-in.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class WorldFile {
	private WorldFile() {
	}

	/** The whole file as maps and lists; every map key is a String. */
	static Map<String, Object> read(File file) throws IOException {
		Object loaded = yaml(Files.readString(file.toPath()));
		if (loaded != null && !(loaded instanceof Map))
			throw new IllegalArgumentException("World file " + file + ": the top level is not a map");
		return map(loaded);
	}

	/** YAML text as maps and lists, with String keys in every map (also in maps inside lists). */
	public static Object yaml(String text) {
		return plain(new Yaml(new SafeConstructor(new LoaderOptions())).load(text));
	}

	/** The value as a map (the maps read by yaml have String keys), or an empty map. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> map(Object value) {
		return value instanceof Map ? (Map<String, Object>) value : Collections.emptyMap();
	}

	/** A copy of the value with its maps and lists (and those inside them) copied too, every map key made a String. */
	public static Object plain(Object value) {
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

	/** A single value or a list, as text. */
	public static List<String> strings(Object value) {
		List<String> list = new ArrayList<>();
		if (value instanceof List)
			for (Object one : (List<?>) value)
				list.add(String.valueOf(one));
		else if (value != null)
			list.add(String.valueOf(value));
		return list;
	}

	static String color(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}

	/** A number, or a text holding one; null for anything else. */
	private static Double number(Object value) {
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		try {
			return value instanceof String ? Double.valueOf((String) value) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static double number(Object value, String what) {
		Double n = number(value);
		if (n == null)
			throw new IllegalArgumentException(what + ": not a number: " + value);
		return n;
	}

	/** A number, or a text holding one; def for anything else. */
	public static double num(Object value, double def) {
		Double n = number(value);
		return n == null ? def : n;
	}

	/** {lowest, highest} corner of the box from the section's min and max [x, y, z], or null. */
	public static int[][] box(Map<String, Object> section) {
		int[] a = corner(section.get("min"));
		int[] b = corner(section.get("max"));
		if (a == null || b == null)
			return null;
		int[][] box = new int[2][3];
		for (int i = 0; i < 3; i++) {
			box[0][i] = Math.min(a[i], b[i]);
			box[1][i] = Math.max(a[i], b[i]);
		}
		return box;
	}

	/** [x, y, z] as block coordinates, or null when it is not a list of three numbers. */
	private static int[] corner(Object value) {
		if (!(value instanceof List) || ((List<?>) value).size() != 3)
			return null;
		int[] c = new int[3];
		for (int i = 0; i < 3; i++) {
			Double n = number(((List<?>) value).get(i));
			if (n == null)
				return null;
			c[i] = (int) Math.floor(n);
		}
		return c;
	}

	/** [x, y, z] or [x, y, z, yaw, pitch]; missing means 0, 64, 0. */
	static Location location(World world, Object value, String what) {
		List<?> list = value instanceof List ? (List<?>) value : List.of(0, 64, 0);
		if (list.size() != 3 && list.size() != 5)
			throw new IllegalArgumentException(what + ": location needs [x, y, z] or [x, y, z, yaw, pitch]");
		double[] n = new double[list.size()];
		for (int i = 0; i < n.length; i++)
			n[i] = number(list.get(i), what);
		return n.length == 5 ? new Location(world, n[0], n[1], n[2], (float) n[3], (float) n[4]) : new Location(world, n[0], n[1], n[2]);
	}

	static GameMode gameMode(Object value, String what) {
		if (value == null)
			return GameMode.SURVIVAL;
		String text = String.valueOf(value).trim().toUpperCase(Locale.ROOT);
		if (text.matches("[0-3]"))
			return GameMode.values()[Integer.parseInt(text)];
		try {
			return GameMode.valueOf(text);
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException(what + ": unknown gamemode " + value);
		}
	}

	/** {type, data, amount, name, lore, nbt}: type is a 1.12 material name or id; & colour codes are translated. */
	static ItemStack item(Map<String, Object> spec, String what) {
		Object type = spec.get("type");
		Material material = type == null ? null : Material.matchMaterial(String.valueOf(type));
		if (material == null || material == Material.AIR)
			throw new IllegalArgumentException(what + ": unknown item type " + type);
		int amount = spec.containsKey("amount") ? (int) number(spec.get("amount"), what) : 1;
		short data = spec.containsKey("data") ? (short) number(spec.get("data"), what) : 0;
		ItemStack item = new ItemStack(material, amount, data);
		if (spec.containsKey("name") || spec.containsKey("lore")) {
			ItemMeta meta = item.getItemMeta();
			if (spec.get("name") != null)
				meta.setDisplayName(color(String.valueOf(spec.get("name"))));
			List<String> lore = new ArrayList<>();
			for (String line : strings(spec.get("lore")))
				lore.add(color(line));
			meta.setLore(lore);
			item.setItemMeta(meta);
		}
		for (Map.Entry<String, Object> tag : map(spec.get("nbt")).entrySet())
			item.setNbt(tag.getKey(), tag.getValue());
		return item;
	}
}
