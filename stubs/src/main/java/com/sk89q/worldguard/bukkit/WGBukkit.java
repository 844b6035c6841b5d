// Stand-in for the WorldGuard plug-in's API (not served): static access to a world's region manager.
package com.sk89q.worldguard.bukkit;

import org.bukkit.World;

import com.sk89q.worldguard.protection.managers.RegionManager;

public final class WGBukkit {

	private WGBukkit() {
	}

	/** The world's region manager, or null when WorldGuard is not enabled. */
	public static RegionManager getRegionManager(World world) {
		WorldGuardPlugin plugin = WorldGuardPlugin.inst();
		if (plugin == null || world == null)
			return null;
		return plugin.getRegionManager(world);
	}
}
