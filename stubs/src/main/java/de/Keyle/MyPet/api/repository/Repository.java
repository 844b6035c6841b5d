// Stand-in for the MyPet plug-in's API (not served): the stored pets by UUID; callbacks run at once.
package de.Keyle.MyPet.api.repository;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import de.Keyle.MyPet.api.entity.MyPet;
import de.Keyle.MyPet.api.player.MyPetPlayer;

public class Repository {

	private final Map<UUID, MyPet> pets = new LinkedHashMap<>();

	public void addMyPet(MyPet pet, RepositoryCallback<Boolean> callback) {
		boolean added = !pets.containsKey(pet.getUUID());
		if (added)
			pets.put(pet.getUUID(), pet);
		if (callback != null)
			callback.callback(added);
	}

	public void removeMyPet(UUID id, RepositoryCallback<Boolean> callback) {
		boolean removed = pets.remove(id) != null;
		if (callback != null)
			callback.callback(removed);
	}

	/** Owners are kept in memory only, so there is nothing to write. */
	public void updateMyPetPlayer(MyPetPlayer player, RepositoryCallback<Boolean> callback) {
		if (callback != null)
			callback.callback(true);
	}
}
