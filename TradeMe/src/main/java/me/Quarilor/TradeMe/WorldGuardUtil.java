/*
 * Looks up the WorldGuard regions at a location through its world's region manager, in one static
 * method that keeps no state.
 */
package me.Quarilor.TradeMe;

import com.sk89q.worldguard.bukkit.WGBukkit;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class WorldGuardUtil {

	/**
	 * The WorldGuard regions that contain the location; none when WorldGuard is not running.
	 */
	public static List<ProtectedRegion> getRegions(Location loc) {
		List<ProtectedRegion> regions = new ArrayList<ProtectedRegion>();
		RegionManager manager = WGBukkit.getRegionManager(loc.getWorld());
		// A world with no region manager leaves the list empty; the result is never null.
		if (manager != null) {
			for (ProtectedRegion one : manager.getApplicableRegions(loc))
				regions.add(one);
		}
		return regions;
	}
}
