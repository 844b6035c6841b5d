// Stand-in for the mcMMO plug-in's API (not served): each player's skill levels and exp, and the level formula file.
package com.gmail.nossr50;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

import com.gmail.nossr50.datatypes.player.PlayerProfile;

import standin.ShowsPlayerData;
import standin.StandInServer;

public class mcMMO extends JavaPlugin implements ShowsPlayerData {

	private static Map<UUID, PlayerProfile> profiles = new HashMap<>();

	public mcMMO() {
	}

	@Override
	public void onEnable() {
		profiles = new HashMap<>();
		Map<String, Object> world = StandInServer.get().getWorldData();
		for (String name : map(world.get("players")).keySet()) {
			PlayerProfile profile = getProfile(uuid(name));
			for (Map.Entry<String, Object> e : map(StandInServer.get().getPlayerData(name).get("mcmmo")).entrySet()) {
				Map<String, Object> s = map(e.getValue());
				try {
					profile.setSkillLevel(e.getKey(), (int) num(s.get("level"), 0));
					profile.setSkillXpLevel(e.getKey(), (int) num(s.get("xp"), 0));
				} catch (IllegalArgumentException ex) {
					getLogger().warning(name + ": " + ex.getMessage());
				}
			}
		}
		writeExperienceFile(map(map(world.get("mcMMO")).get("experience")));
	}

	@Override
	public void onDisable() {
		profiles = new HashMap<>();
	}

	/** The player's profile, made empty (every skill at level 0) on first use. */
	public static PlayerProfile getProfile(UUID id) {
		return profiles.computeIfAbsent(id, k -> new PlayerProfile());
	}

	/** Writes experience.yml (the level formula) when absent: the world's mcMMO.experience section, else a linear curve. */
	private void writeExperienceFile(Map<String, Object> given) {
		File file = new File(getDataFolder(), "experience.yml");
		if (file.exists())
			return;
		Map<String, Object> content = new LinkedHashMap<>();
		if (given.containsKey("Experience_Formula")) {
			content.putAll(given);
		} else if (!given.isEmpty()) {
			content.put("Experience_Formula", given);
		} else {
			Map<String, Object> formula = new LinkedHashMap<>();
			formula.put("Curve", "LINEAR");
			formula.put("Cumulative_Curve", false);
			Map<String, Object> linear = new LinkedHashMap<>();
			linear.put("base", 1020);
			linear.put("multiplier", 20);
			formula.put("Linear_Values", linear);
			Map<String, Object> exponential = new LinkedHashMap<>();
			exponential.put("multiplier", 0.1);
			exponential.put("exponent", 1.8);
			exponential.put("base", 2000);
			formula.put("Exponential_Values", exponential);
			content.put("Experience_Formula", formula);
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try {
			file.getParentFile().mkdirs();
			try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
				new Yaml(options).dump(content, w);
			}
		} catch (IOException e) {
			getLogger().warning("Could not write " + file + ": " + e.getMessage());
		}
	}

	@Override
	public List<String> show(Player player) {
		List<String> parts = new ArrayList<>();
		PlayerProfile profile = getProfile(player.getUniqueId());
		for (String skill : profile.getSkills())
			parts.add(skill + " level " + profile.getSkillLevel(skill) + " xp " + profile.getSkillXpLevel(skill));
		return Collections.singletonList(parts.isEmpty() ? "no skills" : String.join(", ", parts));
	}

	private static UUID uuid(String name) {
		Player p = Bukkit.getPlayerExact(name);
		if (p != null)
			return p.getUniqueId();
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : Collections.emptyMap();
	}

	private static double num(Object o, double def) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		if (o instanceof String) {
			try {
				return Double.parseDouble((String) o);
			} catch (NumberFormatException e) {
			}
		}
		return def;
	}
}
