// Stand-in for the mcMMO plug-in's API (not served): one player's level and exp in each skill (names case-insensitive).
package com.gmail.nossr50.datatypes.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class PlayerProfile {

	/** The skills that hold levels and exp (mcMMO of the 1.12 era; child skills have none of their own). */
	private static final List<String> SKILLS = Arrays.asList("ACROBATICS", "ALCHEMY", "ARCHERY", "AXES", "EXCAVATION",
		"FISHING", "HERBALISM", "MINING", "REPAIR", "SWORDS", "TAMING", "UNARMED", "WOODCUTTING");

	private final Map<String, int[]> skills = new TreeMap<>();

	public int getSkillLevel(String skill) {
		return get(skill)[0];
	}

	public void setSkillLevel(String skill, int level) {
		get(skill)[0] = level;
	}

	public int getSkillXpLevel(String skill) {
		return get(skill)[1];
	}

	public void setSkillXpLevel(String skill, int xp) {
		get(skill)[1] = xp;
	}

	/** Skills set so far, as "Mining". */
	public List<String> getSkills() {
		List<String> names = new ArrayList<>();
		for (String key : skills.keySet())
			names.add(key.charAt(0) + key.substring(1).toLowerCase(Locale.ROOT));
		return names;
	}

	private int[] get(String skill) {
		String key = skill == null ? "" : skill.toUpperCase(Locale.ROOT);
		if (!SKILLS.contains(key))
			throw new IllegalArgumentException("Invalid skill: " + skill);
		return skills.computeIfAbsent(key, k -> new int[2]);
	}
}
