// Stand-in for the MyPet plug-in's API (not served): a pet owner and the pet chosen in each world group.
package de.Keyle.MyPet.api.player;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import de.Keyle.MyPet.MyPetApi;
import de.Keyle.MyPet.api.WorldGroup;
import de.Keyle.MyPet.api.entity.MyPet;

public class MyPetPlayer {

	private final UUID playerId;
	private final Map<String, UUID> petPerGroup = new HashMap<>();

	public MyPetPlayer(Player player) {
		this.playerId = player.getUniqueId();
	}

	public UUID getPlayerUUID() {
		return playerId;
	}

	/** The online player, or null. */
	public Player getPlayer() {
		return Bukkit.getPlayer(playerId);
	}

	/** The active pet, or null. */
	public MyPet getMyPet() {
		return MyPetApi.getMyPetManager().getMyPet(this);
	}

	public boolean hasMyPet() {
		return getMyPet() != null;
	}

	/** Chooses the stored pet for the group; null clears it. */
	public void setMyPetForWorldGroup(WorldGroup group, UUID petId) {
		if (petId == null)
			petPerGroup.remove(group.getName());
		else
			petPerGroup.put(group.getName(), petId);
	}
}
