// Stand-in for the WorldGuard plug-in's API (not served): the plug-in, filling each world's regions from the world file.
package com.sk89q.worldguard.bukkit;

import static standin.WorldFile.box;
import static standin.WorldFile.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import standin.ShowsPlayerData;
import standin.StandInServer;

public class WorldGuardPlugin extends JavaPlugin implements ShowsPlayerData {

	private static WorldGuardPlugin instance;

	private final Map<String, RegionManager> managers = new HashMap<>();

	@Override
	public void onEnable() {
		instance = this;
		managers.clear();
		// Unlike WorldGuard, which loads regions from its own files, this stub builds them from
		// the world file, and a region with no world given goes to the world named world.
		Map<String, Object> section = map(StandInServer.get().getWorldData().get("WorldGuard"));
		for (Map.Entry<String, Object> e : map(section.get("regions")).entrySet()) {
			Map<String, Object> r = map(e.getValue());
			int[][] box = box(r);
			if (box == null) {
				getLogger().warning("Region " + e.getKey() + " needs min [x, y, z] and max [x, y, z]");
				continue;
			}
			String world = String.valueOf(r.getOrDefault("world", "world"));
			managers.computeIfAbsent(world, k -> new RegionManager()).addRegion(new ProtectedRegion(e.getKey(), box));
		}
	}

	@Override
	public void onDisable() {
		if (instance == this)
			instance = null;
	}

	/** The enabled plug-in, or null. */
	public static WorldGuardPlugin inst() {
		return instance;
	}

	/** The world's regions (an empty manager for a world without any). */
	public RegionManager getRegionManager(World world) {
		// Any world gets a manager here, empty when no region names it.
		return managers.computeIfAbsent(world.getName(), k -> new RegionManager());
	}

	@Override
	public List<String> show(Player player) {
		List<String> ids = new ArrayList<>();
		for (ProtectedRegion region : getRegionManager(player.getWorld()).getApplicableRegions(player.getLocation()))
			ids.add(region.getId());
		return Collections.singletonList("regions here: " + (ids.isEmpty() ? "none" : String.join(", ", ids)));
	}
}
