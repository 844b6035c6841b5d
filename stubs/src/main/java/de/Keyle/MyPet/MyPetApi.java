// Stand-in for the MyPet plug-in's API (not served): the entry point to the pet, player and repository managers.
package de.Keyle.MyPet;

import de.Keyle.MyPet.api.repository.MyPetManager;
import de.Keyle.MyPet.api.repository.PlayerManager;
import de.Keyle.MyPet.api.repository.Repository;

public final class MyPetApi {

	private static MyPetManager myPetManager = new MyPetManager();
	private static PlayerManager playerManager = new PlayerManager();
	private static Repository repository = new Repository();

	private MyPetApi() {
	}

	public static MyPetManager getMyPetManager() {
		return myPetManager;
	}

	public static PlayerManager getPlayerManager() {
		return playerManager;
	}

	public static Repository getRepository() {
		return repository;
	}

	/** Empties every store (each server start begins afresh). */
	static void reset() {
		myPetManager = new MyPetManager();
		playerManager = new PlayerManager();
		repository = new Repository();
	}
}
