// Stand-in for the Jobs plug-in's API (not served): each player's jobs and the Jobs points store.
package com.gamingmesh.jobs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

import com.gamingmesh.jobs.container.JobsPlayer;
import com.gamingmesh.jobs.economy.PointsData;

public class PlayerManager {

	private final Map<UUID, JobsPlayer> players = new HashMap<>();
	private final PointsData pointsData = new PointsData();

	public JobsPlayer getJobsPlayer(Player player) {
		return getJobsPlayer(player.getUniqueId());
	}

	JobsPlayer getJobsPlayer(UUID id) {
		return players.computeIfAbsent(id, k -> new JobsPlayer());
	}

	public PointsData getPointsData() {
		return pointsData;
	}
}
