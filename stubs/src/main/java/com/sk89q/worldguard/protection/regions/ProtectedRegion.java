// Stand-in for the WorldGuard plug-in's API (not served): a named box of blocks, corners inclusive.
package com.sk89q.worldguard.protection.regions;

public class ProtectedRegion {

	private final String id;
	private final int[] low;
	private final int[] high;

	public ProtectedRegion(String id, int[][] box) {
		this.id = id;
		this.low = box[0];
		this.high = box[1];
	}

	public String getId() {
		return id;
	}

	public boolean contains(int x, int y, int z) {
		return x >= low[0] && x <= high[0] && y >= low[1] && y <= high[1] && z >= low[2] && z <= high[2];
	}
}
