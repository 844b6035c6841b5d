// Stand-in for the MyPet plug-in's API (not served): a group of worlds sharing pets; one group, "default", for all worlds.
package de.Keyle.MyPet.api;

public class WorldGroup {

	private static final WorldGroup DEFAULT = new WorldGroup("default");

	private final String name;

	private WorldGroup(String name) {
		this.name = name;
	}

	public static WorldGroup getGroupByWorld(String worldName) {
		return DEFAULT;
	}

	public String getName() {
		return name;
	}
}
