// Stand-in for the WorldGuard plug-in's API (not served): the regions of one world.
package com.sk89q.worldguard.protection.managers;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class RegionManager {

	private final List<ProtectedRegion> regions = new ArrayList<>();

	public void addRegion(ProtectedRegion region) {
		regions.add(region);
	}

	/** The regions containing the location's block. */
	public ApplicableRegionSet getApplicableRegions(Location loc) {
		List<ProtectedRegion> found = new ArrayList<>();
		for (ProtectedRegion region : regions) {
			if (region.contains(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()))
				found.add(region);
		}
		return new ApplicableRegionSet(found);
	}
}
