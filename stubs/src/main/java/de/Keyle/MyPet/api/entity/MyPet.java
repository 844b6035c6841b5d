// Stand-in for the MyPet plug-in's API (not served): what can be read of a pet.
package de.Keyle.MyPet.api.entity;

import java.util.Map;
import java.util.UUID;

import de.Keyle.MyPet.api.player.MyPetPlayer;
import de.Keyle.MyPet.api.skill.experience.Experience;
import de.Keyle.MyPet.api.skill.skilltree.Skilltree;

public interface MyPet {

	UUID getUUID();

	MyPetPlayer getOwner();

	String getPetName();

	MyPetType getPetType();

	double getHealth();

	double getMaxHealth();

	double getDamage();

	double getHungerValue();

	int getRespawnTime();

	Skilltree getSkilltree();

	Experience getExperience();

	String getWorldGroup();

	/** Extra data of the pet (copied as it is). */
	Map<String, Object> getInfo();

	/** The pet's skills: "Life" (max health) and "Damage". */
	Map<String, Object> getSkillInfo();
}
