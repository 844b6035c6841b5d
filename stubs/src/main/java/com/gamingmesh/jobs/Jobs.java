// Stand-in for the Jobs plug-in's API (not served): the jobs, each player's job progress and Jobs points.
package com.gamingmesh.jobs;

import static standin.WorldFile.map;
import static standin.WorldFile.num;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.gamingmesh.jobs.container.Job;
import com.gamingmesh.jobs.container.JobProgression;
import com.gamingmesh.jobs.container.JobsPlayer;
import com.gamingmesh.jobs.container.PlayerPoints;

import standin.ShowsPlayerData;
import standin.StandInPlayer;
import standin.StandInServer;

public class Jobs extends JavaPlugin implements ShowsPlayerData {

	private static List<Job> jobs = new ArrayList<>();
	private static PlayerManager playerManager = new PlayerManager();

	@Override
	public void onEnable() {
		jobs = new ArrayList<>();
		playerManager = new PlayerManager();
		// Unlike Jobs, which reads jobs from its job config and progress from its database, this
		// stub builds both from the world file's Jobs section and each player's jobs and jobpoints
		// entries.
		for (Map.Entry<String, Object> e : map(StandInServer.get().getWorldData().get("Jobs")).entrySet()) {
			Map<String, Object> j = map(e.getValue());
			jobs.add(new Job(e.getKey(), (int) num(j.get("maxLevel"), 50), num(j.get("base"), 100), num(j.get("step"), 20)));
		}
		StandInServer.get().getPlayerData().forEach((name, data) -> {
			UUID id = StandInPlayer.uuidOf(name);
			JobsPlayer jp = playerManager.getJobsPlayer(id);
			for (Map.Entry<String, Object> e : map(data.get("jobs")).entrySet()) {
				Job job = getJob(e.getKey());
				// A job a player holds that the Jobs section does not define is added with
				// maxLevel 50, base 100 and step 20, so the player's progress in it is kept.
				if (job == null) {
					getLogger().warning("Job " + e.getKey() + " of " + name + " is not in the world's Jobs section; using maxLevel 50, base 100, step 20");
					job = new Job(e.getKey(), 50, 100, 20);
					jobs.add(job);
				}
				Map<String, Object> p = map(e.getValue());
				JobProgression prog = new JobProgression(job);
				prog.setLevel((int) num(p.get("level"), 1));
				prog.addExperience(num(p.get("exp"), 0));
				jp.addJobProgression(prog);
			}
			playerManager.getPointsData().getPlayerPointsInfo(id).addPoints(num(data.get("jobpoints"), 0));
		});
	}

	@Override
	public void onDisable() {
		jobs = new ArrayList<>();
		playerManager = new PlayerManager();
	}

	public static PlayerManager getPlayerManager() {
		return playerManager;
	}

	public static Job getJob(String name) {
		for (Job job : jobs) {
			if (job.getName().equalsIgnoreCase(name))
				return job;
		}
		return null;
	}

	public static List<Job> getJobs() {
		return Collections.unmodifiableList(jobs);
	}

	@Override
	public List<String> show(Player player) {
		List<String> parts = new ArrayList<>();
		for (JobProgression prog : playerManager.getJobsPlayer(player).getJobProgression())
			parts.add(prog.getJob().getName() + " level " + prog.getLevel() + " exp " + prog.getExperience());
		PlayerPoints points = playerManager.getPointsData().getPlayerPointsInfo(player.getUniqueId());
		String jobsText = parts.isEmpty() ? "no jobs" : String.join(", ", parts);
		return Collections.singletonList(jobsText + "; points " + points.getCurrentPoints());
	}
}
