// Stand-in for the Residence plug-in's API (not served): the permission groups and which group each player is in.
package com.bekvon.bukkit.residence.protection;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.entity.Player;

import com.bekvon.bukkit.residence.containers.ResidencePlayer;
import com.bekvon.bukkit.residence.permissions.PermissionGroup;

public class PlayerManager {

	private final Map<String, PermissionGroup> groups = new HashMap<>();
	private final Map<String, String> groupOfPlayer = new HashMap<>();

	public PlayerManager() {
		groups.put("default", new PermissionGroup("default", 2, 0));
	}

	public void addGroup(PermissionGroup group) {
		groups.put(group.getName().toLowerCase(Locale.ROOT), group);
	}

	public void setGroupName(String player, String group) {
		groupOfPlayer.put(player.toLowerCase(Locale.ROOT), group);
	}

	public ResidencePlayer getResidencePlayer(Player player) {
		// The group comes only from names given to setGroupName, not from the player's permissions
		// as in Residence; an unset or unknown name falls back to default.
		String name = groupOfPlayer.getOrDefault(player.getName().toLowerCase(Locale.ROOT), "default");
		PermissionGroup group = groups.get(name.toLowerCase(Locale.ROOT));
		return new ResidencePlayer(group != null ? group : groups.get("default"));
	}
}
