// Stand-in for the Jobs plug-in's API (not served): the jobs one player holds.
package com.gamingmesh.jobs.container;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JobsPlayer {

	private final List<JobProgression> progression = new ArrayList<>();

	public List<JobProgression> getJobProgression() {
		return Collections.unmodifiableList(progression);
	}

	/** The progression in that job, or null when the player does not hold it. */
	public JobProgression getJobProgression(Job job) {
		for (JobProgression prog : progression) {
			if (prog.getJob() == job)
				return prog;
		}
		return null;
	}

	public void addJobProgression(JobProgression prog) {
		progression.add(prog);
	}
}
