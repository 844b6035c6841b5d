// Stand-in for the MyPet plug-in's API (not served): a pet's exp; passing level L takes 100 * L exp, from level 1.
package de.Keyle.MyPet.api.skill.experience;

public class Experience {

	private double exp;

	public Experience(double exp) {
		this.exp = exp;
	}

	/** Total exp. */
	public double getExp() {
		return exp;
	}

	public void setExp(double exp) {
		this.exp = Math.max(0, exp);
	}

	public int getLevel() {
		int level = 1;
		while (getExpForLevel(level + 1) <= exp)
			level++;
		return level;
	}

	/** Exp gained within the current level. */
	public double getCurrentExp() {
		return exp - getExpForLevel(getLevel());
	}

	/** Exp needed to pass the current level. */
	public double getMaxExp() {
		return 100.0 * getLevel();
	}

	/** Total exp at which a pet reaches the level. */
	public static double getExpForLevel(int level) {
		return 100.0 * level * (level - 1) / 2;
	}
}
