// Stand-in for the mcMMO plug-in's API (not served): reading and setting a player's skill level and exp.
package com.gmail.nossr50.api;

import org.bukkit.entity.Player;

import com.gmail.nossr50.mcMMO;

public final class ExperienceAPI {

	private ExperienceAPI() {
	}

	public static int getLevel(Player player, String skillType) {
		return mcMMO.getProfile(player.getUniqueId()).getSkillLevel(skillType);
	}

	public static void setLevel(Player player, String skillType, int level) {
		mcMMO.getProfile(player.getUniqueId()).setSkillLevel(skillType, level);
	}

	/** Exp within the current level. */
	public static int getXP(Player player, String skillType) {
		return mcMMO.getProfile(player.getUniqueId()).getSkillXpLevel(skillType);
	}

	public static void setXP(Player player, String skillType, int xp) {
		mcMMO.getProfile(player.getUniqueId()).setSkillXpLevel(skillType, xp);
	}
}
