// Stand-in for the mcMMO plug-in's API (not served): each player's skill levels and exp, and the level formula file.
package com.gmail.nossr50;

import static standin.WorldFile.map;
import static standin.WorldFile.num;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.gmail.nossr50.datatypes.player.PlayerProfile;

import standin.ShowsPlayerData;
import standin.StandInPlayer;
import standin.StandInServer;

public class mcMMO extends JavaPlugin implements ShowsPlayerData {

	private static Map<UUID, PlayerProfile> profiles = new HashMap<>();

	@Override
	public void onEnable() {
		profiles = new HashMap<>();
		StandInServer.get().getPlayerData().forEach((name, data) -> {
			PlayerProfile profile = getProfile(StandInPlayer.uuidOf(name));
			for (Map.Entry<String, Object> e : map(data.get("mcmmo")).entrySet()) {
				Map<String, Object> s = map(e.getValue());
				try {
					profile.setSkillLevel(e.getKey(), (int) num(s.get("level"), 0));
					profile.setSkillXpLevel(e.getKey(), (int) num(s.get("xp"), 0));
				} catch (IllegalArgumentException ex) {
					getLogger().warning(name + ": " + ex.getMessage());
				}
			}
		});
		// Unlike mcMMO, which keeps progress in its own player data, this stub fills skill levels
		// and xp from each player's mcmmo entry and logs an unknown skill name instead of failing.
		writeExperienceFile(map(map(StandInServer.get().getWorldData().get("mcMMO")).get("experience")));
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
		YamlConfiguration content = new YamlConfiguration();
		if (given.containsKey("Experience_Formula")) {
			given.forEach(content::set);
		} else if (!given.isEmpty()) {
			content.set("Experience_Formula", given);
		} else {
			content.set("Experience_Formula.Curve", "LINEAR");
			content.set("Experience_Formula.Cumulative_Curve", false);
			content.set("Experience_Formula.Linear_Values.base", 1020);
			content.set("Experience_Formula.Linear_Values.multiplier", 20);
			content.set("Experience_Formula.Exponential_Values.multiplier", 0.1);
			content.set("Experience_Formula.Exponential_Values.exponent", 1.8);
			content.set("Experience_Formula.Exponential_Values.base", 2000);
		}
		try {
			content.save(file);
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
}
