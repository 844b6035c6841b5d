// Stand-in for the Residence plug-in's API (not served): one plot, its owner and its area.
package com.bekvon.bukkit.residence.protection;

public class ClaimedResidence {

	private final String name;
	private String owner;
	private final CuboidArea area;

	public ClaimedResidence(String name, String owner, CuboidArea area) {
		this.name = name;
		this.owner = owner;
		this.area = area;
	}

	public String getName() {
		return name;
	}

	public String getOwner() {
		return owner;
	}

	void setOwner(String owner) {
		this.owner = owner;
	}

	public CuboidArea[] getAreaArray() {
		return new CuboidArea[] { area };
	}
}
