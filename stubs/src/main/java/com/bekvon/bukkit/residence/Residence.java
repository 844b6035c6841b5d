// Stand-in for the Residence plug-in's API (not served): the plug-in, filling the plots and permission groups from the world file.
package com.bekvon.bukkit.residence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.bekvon.bukkit.residence.permissions.PermissionGroup;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import com.bekvon.bukkit.residence.protection.CuboidArea;
import com.bekvon.bukkit.residence.protection.PlayerManager;
import com.bekvon.bukkit.residence.protection.ResidenceManager;

import standin.ShowsPlayerData;
import standin.StandInServer;

public class Residence extends JavaPlugin implements ShowsPlayerData {

	private static Residence instance;

	private ResidenceManager residenceManager;
	private PlayerManager playerManager;

	public Residence() {
	}

	@Override
	public void onEnable() {
		instance = this;
		residenceManager = new ResidenceManager();
		playerManager = new PlayerManager();
		Map<String, Object> world = StandInServer.get().getWorldData();
		Map<String, Object> section = map(world.get("Residence"));
		for (Map.Entry<String, Object> e : map(section.get("groups")).entrySet()) {
			Map<String, Object> g = map(e.getValue());
			playerManager.addGroup(new PermissionGroup(e.getKey(), (int) num(g.get("maxZones"), 2), num(g.get("costPerBlock"), 0)));
		}
		for (String name : map(world.get("players")).keySet()) {
			Object group = StandInServer.get().getPlayerData(name).get("residencegroup");
			if (group != null)
				playerManager.setGroupName(name, String.valueOf(group));
		}
		for (Map.Entry<String, Object> e : map(section.get("residences")).entrySet()) {
			Map<String, Object> r = map(e.getValue());
			String worldName = String.valueOf(r.getOrDefault("world", "world"));
			int[] min = corner(r.get("min"));
			int[] max = corner(r.get("max"));
			if (r.get("owner") == null || min == null || max == null) {
				getLogger().warning("Residence " + e.getKey() + " needs owner, min [x, y, z] and max [x, y, z]");
				continue;
			}
			CuboidArea area = new CuboidArea(worldName, min, max);
			residenceManager.addResidence(new ClaimedResidence(e.getKey(), String.valueOf(r.get("owner")), area));
		}
	}

	@Override
	public void onDisable() {
		if (instance == this)
			instance = null;
	}

	/** The enabled plug-in, or null. */
	public static Residence getInstance() {
		return instance;
	}

	public ResidenceManager getResidenceManager() {
		return residenceManager;
	}

	public PlayerManager getPlayerManager() {
		return playerManager;
	}

	@Override
	public List<String> show(Player player) {
		PermissionGroup group = playerManager.getResidencePlayer(player).getGroup();
		List<String> owned = residenceManager.getResidenceList(player.getName(), true, false);
		ClaimedResidence here = residenceManager.getByLoc(player.getLocation());
		List<String> lines = new ArrayList<>();
		lines.add("owns " + (owned.isEmpty() ? "nothing" : String.join(", ", owned)) + "; standing in "
			+ (here == null ? "no residence" : here.getName()) + "; group " + group.getName()
			+ " (max zones " + group.getMaxZones() + ", cost per block " + group.getCostPerBlock() + ")");
		return lines;
	}

	private static int[] corner(Object o) {
		if (!(o instanceof List) || ((List<?>) o).size() != 3)
			return null;
		int[] c = new int[3];
		for (int i = 0; i < 3; i++)
			c[i] = (int) Math.floor(num(((List<?>) o).get(i), 0));
		return c;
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
