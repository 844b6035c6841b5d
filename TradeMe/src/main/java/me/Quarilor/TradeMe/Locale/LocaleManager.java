package me.Quarilor.TradeMe.Locale;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import me.Quarilor.TradeMe.TradeMe;

import net.Quarilor.CMILib.Colors.CMIChatColor;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The locale file: the plug-in's messages and, under Modes.<name>, each trade mode's own.
 */
public class LocaleManager {
	private TradeMe plugin;
	private YamlConfiguration locale;

	public LocaleManager(TradeMe plugin) {
		this.plugin = plugin;
	}

	/**
	 * Reads locale.yml from the data folder, writing the shipped one when absent, and adds every
	 * mode default that the file does not have yet.
	 */
	public void load(Map<String, HashMap<String, Object>> modeDefaults) throws IOException {
		File file = new File(plugin.getDataFolder(), "locale.yml");
		if (!file.exists())
			plugin.saveResource("locale.yml", false);
		locale = YamlConfiguration.loadConfiguration(file);
		for (Entry<String, HashMap<String, Object>> mode : modeDefaults.entrySet()) {
			for (Entry<String, Object> one : mode.getValue().entrySet()) {
				if (!locale.contains("Modes." + mode.getKey() + "." + one.getKey()))
					locale.set("Modes." + mode.getKey() + "." + one.getKey(), one.getValue());
			}
		}
		locale.save(file);
	}

	/**
	 * The text at the path (lines of a list joined by new lines) with each variable name replaced
	 * by the value after it and colour codes translated.
	 */
	public String get(String path, Object... variables) {
		Object value = locale.get(path);
		String text = value == null ? path : value instanceof List ? String.join("\n", locale.getStringList(path)) : value.toString();
		for (int i = 0; i + 1 < variables.length; i += 2)
			text = text.replace(String.valueOf(variables[i]), String.valueOf(variables[i + 1]));
		return CMIChatColor.translate(text);
	}

	public String ToString(List<String> list) {
		return CMIChatColor.translate(String.join("\n", list));
	}

	/**
	 * One line per mode of what a side gave or got: items by name and amount, a plain amount
	 * through the mode's "log" entry, keyed amounts through "log" and one "logList" entry each.
	 */
	public String formatAmounts(Map<String, HashMap<String, Double>> amounts) {
		List<String> lines = new ArrayList<String>();
		for (Entry<String, HashMap<String, Double>> mode : amounts.entrySet()) {
			String name = mode.getKey();
			List<String> parts = new ArrayList<String>();
			for (Entry<String, Double> one : mode.getValue().entrySet()) {
				if (name.equals("Item"))
					parts.add(plugin.getMsg(LC.Item_ListFormat, "[type]", one.getKey(), "[amount]", one.getValue().intValue()));
				else if (one.getKey().equals("None"))
					lines.add(plugin.getMessage(name, "log", "[amount]", plugin.getUtil().TrA(one.getValue())));
				else
					parts.add(plugin.getMessage(name, "logList", "[name]", one.getKey(), "[amount]", plugin.getUtil().TrA(one.getValue())));
			}
			if (!parts.isEmpty())
				lines.add((name.equals("Item") ? "" : plugin.getMessage(name, "log") + " ") + String.join(net.Quarilor.CMILib.Locale.LC.info_ListSpliter.getLocale(), parts));
		}
		return String.join("\n", lines);
	}
}
