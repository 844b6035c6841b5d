// Stand-in for the Jobs plug-in's API (not served): a player's level and exp in one job.
package com.gamingmesh.jobs.container;

public class JobProgression {

	private final Job job;
	private int level = 1;
	private double experience;

	public JobProgression(Job job) {
		this.job = job;
	}

	public Job getJob() {
		return job;
	}

	public int getLevel() {
		return level;
	}

	/** Sets the level only; the exp stays as it is. */
	public void setLevel(int level) {
		this.level = level;
	}

	public double getExperience() {
		return experience;
	}

	/** Adds the amount (negative takes) to the exp in the current level, with no level change. */
	public void addExperience(double amount) {
		experience += amount;
	}
}
