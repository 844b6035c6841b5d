// Stand-in for the Jobs plug-in's API (not served): the Jobs points of every player, by UUID.
package com.gamingmesh.jobs.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.gamingmesh.jobs.container.PlayerPoints;

public class PointsData {

	private final Map<UUID, PlayerPoints> points = new HashMap<>();

	public PlayerPoints getPlayerPointsInfo(UUID id) {
		return points.computeIfAbsent(id, k -> new PlayerPoints());
	}
}
