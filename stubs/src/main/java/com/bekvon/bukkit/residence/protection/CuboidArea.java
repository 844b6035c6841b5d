// Stand-in for the Residence plug-in's API (not served): a box of blocks in one world, corners inclusive.
package com.bekvon.bukkit.residence.protection;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class CuboidArea {

	private final String worldName;
	private final int[] low;
	private final int[] high;

	public CuboidArea(String worldName, int[][] box) {
		this.worldName = worldName;
		this.low = box[0];
		this.high = box[1];
	}

	/** The loaded world, or null. */
	public World getWorld() {
		return Bukkit.getWorld(worldName);
	}

	public int getXSize() {
		return high[0] - low[0] + 1;
	}

	public int getYSize() {
		return high[1] - low[1] + 1;
	}

	public int getZSize() {
		return high[2] - low[2] + 1;
	}

	/** Number of blocks. */
	public long getSize() {
		return (long) getXSize() * getYSize() * getZSize();
	}

	public boolean containsLoc(Location loc) {
		if (loc == null || loc.getWorld() == null || !loc.getWorld().getName().equals(worldName))
			return false;
		int[] p = { loc.getBlockX(), loc.getBlockY(), loc.getBlockZ() };
		for (int i = 0; i < 3; i++) {
			if (p[i] < low[i] || p[i] > high[i])
				return false;
		}
		return true;
	}
}
