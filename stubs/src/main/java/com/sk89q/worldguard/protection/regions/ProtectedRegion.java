// Stand-in for the WorldGuard plug-in's API (not served): a named box of blocks, corners inclusive.
package com.sk89q.worldguard.protection.regions;

public class ProtectedRegion {

	private final String id;
	private final int[] low = new int[3];
	private final int[] high = new int[3];

	public ProtectedRegion(String id, int[] a, int[] b) {
		this.id = id;
		for (int i = 0; i < 3; i++) {
			low[i] = Math.min(a[i], b[i]);
			high[i] = Math.max(a[i], b[i]);
		}
	}

	public String getId() {
		return id;
	}

	public boolean contains(int x, int y, int z) {
		return x >= low[0] && x <= high[0] && y >= low[1] && y <= high[1] && z >= low[2] && z <= high[2];
	}
}
