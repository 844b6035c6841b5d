// Stand-in for the MyPet plug-in's API (not served): each owner's active pet.
package de.Keyle.MyPet.api.repository;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.entity.Player;

import de.Keyle.MyPet.api.entity.MyPet;
import de.Keyle.MyPet.api.player.MyPetPlayer;

public class MyPetManager {

	private final Map<UUID, MyPet> active = new HashMap<>();

	/** The player's active pet, or null. */
	public MyPet getMyPet(Player player) {
		return active.get(player.getUniqueId());
	}

	public MyPet getMyPet(MyPetPlayer owner) {
		return active.get(owner.getPlayerUUID());
	}

	/** Makes the stored pet its owner's active pet; empty when the owner already has one. */
	public Optional<MyPet> activateMyPet(MyPet pet) {
		UUID owner = pet.getOwner().getPlayerUUID();
		if (active.containsKey(owner))
			return Optional.empty();
		active.put(owner, pet);
		return Optional.of(pet);
	}

	/** The owner no longer has an active pet (it stays stored). */
	public boolean deactivateMyPet(MyPetPlayer owner, boolean update) {
		return active.remove(owner.getPlayerUUID()) != null;
	}
}
