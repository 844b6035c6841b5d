// Stand-in for the Residence plug-in's API (not served): the plug-in, filling the plots and permission groups from the world file.
package com.bekvon.bukkit.residence;

import static standin.WorldFile.box;
import static standin.WorldFile.map;
import static standin.WorldFile.num;

import java.util.ArrayList;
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

/**
 * Unlike Residence, which loads plots from its own save files and groups from its config, this
 * stub builds both from the world file's Residence section and each player's residencegroup entry.
 */
public class Residence extends JavaPlugin implements ShowsPlayerData {

	private static Residence instance;

	private ResidenceManager residenceManager;
	private PlayerManager playerManager;

	@Override
	public void onEnable() {
		instance = this;
		residenceManager = new ResidenceManager();
		playerManager = new PlayerManager();
		Map<String, Object> section = map(StandInServer.get().getWorldData().get("Residence"));
		for (Map.Entry<String, Object> e : map(section.get("groups")).entrySet()) {
			Map<String, Object> g = map(e.getValue());
			playerManager.addGroup(new PermissionGroup(e.getKey(), (int) num(g.get("maxZones"), 2), num(g.get("costPerBlock"), 0)));
		}
		StandInServer.get().getPlayerData().forEach((name, data) -> {
			if (data.get("residencegroup") != null)
				playerManager.setGroupName(name, String.valueOf(data.get("residencegroup")));
		});
		for (Map.Entry<String, Object> e : map(section.get("residences")).entrySet()) {
			Map<String, Object> r = map(e.getValue());
			String worldName = String.valueOf(r.getOrDefault("world", "world"));
			int[][] box = box(r);
			// A plot missing its owner or either corner is skipped with a warning, so it is never
			// added to the manager.
			if (r.get("owner") == null || box == null) {
				getLogger().warning("Residence " + e.getKey() + " needs owner, min [x, y, z] and max [x, y, z]");
				continue;
			}
			residenceManager.addResidence(new ClaimedResidence(e.getKey(), String.valueOf(r.get("owner")), new CuboidArea(worldName, box)));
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
}
