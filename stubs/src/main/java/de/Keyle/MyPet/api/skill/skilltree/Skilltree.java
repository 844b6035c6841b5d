// Stand-in for the MyPet plug-in's API (not served): a pet's skill tree, by name.
package de.Keyle.MyPet.api.skill.skilltree;

public class Skilltree {

	private final String name;

	public Skilltree(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}
}
