// Stand-in for the MyPet plug-in's API (not served): the registered pet owners.
package de.Keyle.MyPet.api.repository;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

import de.Keyle.MyPet.api.player.MyPetPlayer;

public class PlayerManager {

	private final Map<UUID, MyPetPlayer> players = new HashMap<>();

	/** The owner, or null when the player was never registered. */
	public MyPetPlayer getMyPetPlayer(Player player) {
		return players.get(player.getUniqueId());
	}

	public boolean isMyPetPlayer(Player player) {
		return players.containsKey(player.getUniqueId());
	}

	public MyPetPlayer registerMyPetPlayer(Player player) {
		return players.computeIfAbsent(player.getUniqueId(), k -> new MyPetPlayer(player));
	}
}
