// Stand-in for the MMOCore plug-in's API (not served): one player's attribute points and skill points.
package net.Indyuce.mmocore.api.player;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class PlayerData {

	private static final Map<UUID, PlayerData> all = new HashMap<>();

	private int attributePoints;
	private int skillPoints;

	private PlayerData() {
	}

	/** The player's data, with no points on first use. */
	public static PlayerData get(OfflinePlayer player) {
		return all.computeIfAbsent(player.getUniqueId(), k -> new PlayerData());
	}

	/** Forgets every player (each server start begins afresh). */
	public static void clear() {
		all.clear();
	}

	public int getAttributePoints() {
		return attributePoints;
	}

	public void setAttributePoints(int points) {
		attributePoints = points;
	}

	public void giveAttributePoints(int amount) {
		attributePoints += amount;
	}

	public int getSkillPoints() {
		return skillPoints;
	}

	public void setSkillPoints(int points) {
		skillPoints = points;
	}

	public void giveSkillPoints(int amount) {
		skillPoints += amount;
	}
}
