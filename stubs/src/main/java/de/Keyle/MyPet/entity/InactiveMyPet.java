// Stand-in for the MyPet plug-in's API (not served): a pet's stored data; it serves as the active pet too.
package de.Keyle.MyPet.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import de.Keyle.MyPet.api.entity.MyPet;
import de.Keyle.MyPet.api.entity.MyPetType;
import de.Keyle.MyPet.api.player.MyPetPlayer;
import de.Keyle.MyPet.api.skill.experience.Experience;
import de.Keyle.MyPet.api.skill.skilltree.Skilltree;

public class InactiveMyPet implements MyPet {

	private final UUID uuid = UUID.randomUUID();
	private final MyPetPlayer owner;
	private String petName;
	private MyPetType petType;
	private final Experience experience = new Experience(0);
	private double health;
	private double hunger = 100;
	private int respawnTime;
	private Skilltree skilltree;
	private String worldGroup = "";
	private Map<String, Object> info = new HashMap<>();
	private Map<String, Object> skills = new HashMap<>();

	/** A new pet of that owner with a fresh random UUID. */
	public InactiveMyPet(MyPetPlayer owner) {
		this.owner = owner;
	}

	/** Skill data for a pet of that max health and damage. */
	public static Map<String, Object> skills(double life, double damage) {
		Map<String, Object> map = new HashMap<>();
		map.put("Life", life);
		map.put("Damage", damage);
		return map;
	}

	@Override
	public UUID getUUID() {
		return uuid;
	}

	@Override
	public MyPetPlayer getOwner() {
		return owner;
	}

	@Override
	public String getPetName() {
		return petName;
	}

	public void setPetName(String petName) {
		this.petName = petName;
	}

	@Override
	public MyPetType getPetType() {
		return petType;
	}

	public void setPetType(MyPetType petType) {
		this.petType = petType;
	}

	@Override
	public Experience getExperience() {
		return experience;
	}

	public void setExp(double exp) {
		experience.setExp(exp);
	}

	@Override
	public double getHealth() {
		return health;
	}

	public void setHealth(double health) {
		this.health = health;
	}

	@Override
	public double getMaxHealth() {
		return skill("Life", 20);
	}

	@Override
	public double getDamage() {
		return skill("Damage", 1);
	}

	@Override
	public double getHungerValue() {
		return hunger;
	}

	public void setHungerValue(double hunger) {
		this.hunger = hunger;
	}

	@Override
	public int getRespawnTime() {
		return respawnTime;
	}

	public void setRespawnTime(int respawnTime) {
		this.respawnTime = respawnTime;
	}

	@Override
	public Map<String, Object> getInfo() {
		return new HashMap<>(info);
	}

	public void setInfo(Map<String, Object> info) {
		this.info = new HashMap<>(info);
	}

	@Override
	public Skilltree getSkilltree() {
		return skilltree;
	}

	public void setSkilltree(Skilltree skilltree) {
		this.skilltree = skilltree;
	}

	@Override
	public String getWorldGroup() {
		return worldGroup;
	}

	public void setWorldGroup(String worldGroup) {
		this.worldGroup = worldGroup;
	}

	@Override
	public Map<String, Object> getSkillInfo() {
		return new HashMap<>(skills);
	}

	public void setSkills(Map<String, Object> skills) {
		this.skills = new HashMap<>(skills);
	}

	private double skill(String name, double def) {
		Object v = skills.get(name);
		return v instanceof Number ? ((Number) v).doubleValue() : def;
	}
}
