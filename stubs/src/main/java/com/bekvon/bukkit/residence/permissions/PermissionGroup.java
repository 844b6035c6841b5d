// Stand-in for the Residence plug-in's API (not served): a permission group's plot limit and price per block.
package com.bekvon.bukkit.residence.permissions;

public class PermissionGroup {

	private final String name;
	private final int maxZones;
	private final double costPerBlock;

	public PermissionGroup(String name, int maxZones, double costPerBlock) {
		this.name = name;
		this.maxZones = maxZones;
		this.costPerBlock = costPerBlock;
	}

	public String getName() {
		return name;
	}

	public int getMaxZones() {
		return maxZones;
	}

	public double getCostPerBlock() {
		return costPerBlock;
	}
}
