// Stand-in for the Jobs plug-in's API (not served): a job with its max level and a linear exp curve.
package com.gamingmesh.jobs.container;

import java.util.Map;

public class Job {

	private final String name;
	private final int maxLevel;
	private final double base;
	private final double step;

	public Job(String name, int maxLevel, double base, double step) {
		this.name = name;
		this.maxLevel = maxLevel;
		this.base = base;
		this.step = step;
	}

	public String getName() {
		return name;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	/** Exp needed to pass level param "joblevel": base + step * (joblevel - 1); "numjobs" is not used. */
	public double getMaxExp(Map<String, Double> param) {
		Double level = param.get("joblevel");
		return base + step * ((level == null ? 1 : level) - 1);
	}
}
