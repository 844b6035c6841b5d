// Stand-in for the Jobs plug-in's API (not served): one player's Jobs points.
package com.gamingmesh.jobs.container;

public class PlayerPoints {

	private double current;

	public double getCurrentPoints() {
		return current;
	}

	public void addPoints(double amount) {
		current += amount;
	}

	public void takePoints(double amount) {
		current -= amount;
	}
}
