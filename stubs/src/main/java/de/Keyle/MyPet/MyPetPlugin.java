// Stand-in for the MyPet plug-in's API (not served): the plug-in, filling the pets from the world file.
package de.Keyle.MyPet;

import static standin.WorldFile.map;
import static standin.WorldFile.num;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import de.Keyle.MyPet.api.WorldGroup;
import de.Keyle.MyPet.api.entity.MyPet;
import de.Keyle.MyPet.api.entity.MyPetType;
import de.Keyle.MyPet.api.player.MyPetPlayer;
import de.Keyle.MyPet.api.skill.experience.Experience;
import de.Keyle.MyPet.api.skill.skilltree.Skilltree;
import de.Keyle.MyPet.entity.InactiveMyPet;
import standin.ShowsPlayerData;
import standin.StandInServer;

public class MyPetPlugin extends JavaPlugin implements ShowsPlayerData {

	@Override
	public void onEnable() {
		// Every enable empties the stores and rebuilds each online player's pet from the server's
		// player data, so pets never carry over between starts, unlike MyPet, which keeps them in
		// its own repository.
		MyPetApi.reset();
		StandInServer.get().getPlayerData().forEach((name, data) -> {
			Map<String, Object> p = map(data.get("pet"));
			Player player = Bukkit.getPlayerExact(name);
			if (p.isEmpty() || player == null)
				return;
			MyPetType type = MyPetType.byName(String.valueOf(p.get("type")));
			if (type == null) {
				getLogger().warning(name + "'s pet has an unknown type: " + p.get("type"));
				return;
			}
			MyPetPlayer owner = MyPetApi.getPlayerManager().registerMyPetPlayer(player);
			InactiveMyPet pet = new InactiveMyPet(owner);
			pet.setPetName(p.containsKey("name") ? String.valueOf(p.get("name")) : type.name());
			pet.setPetType(type);
			pet.setExp(Experience.getExpForLevel((int) num(p.get("level"), 1)) + num(p.get("exp"), 0));
			double maxHealth = num(p.get("maxhealth"), 20);
			pet.setSkills(InactiveMyPet.skills(maxHealth, num(p.get("damage"), 1)));
			pet.setHealth(num(p.get("health"), maxHealth));
			pet.setHungerValue(num(p.get("hunger"), 100));
			if (p.get("skilltree") != null)
				pet.setSkilltree(new Skilltree(String.valueOf(p.get("skilltree"))));
			WorldGroup group = WorldGroup.getGroupByWorld(player.getWorld().getName());
			pet.setWorldGroup(group.getName());
			MyPetApi.getRepository().addMyPet(pet, null);
			owner.setMyPetForWorldGroup(group, pet.getUUID());
			MyPetApi.getMyPetManager().activateMyPet(pet);
		});
	}

	@Override
	public void onDisable() {
		MyPetApi.reset();
	}

	@Override
	public List<String> show(Player player) {
		MyPet pet = MyPetApi.getMyPetManager().getMyPet(player);
		if (pet == null)
			return Collections.singletonList("no pet");
		Experience exp = pet.getExperience();
		return Collections.singletonList(pet.getPetName() + " (" + pet.getPetType().name() + ") level " + exp.getLevel()
			+ " exp " + exp.getCurrentExp() + "/" + exp.getMaxExp() + " hp " + pet.getHealth() + "/" + pet.getMaxHealth()
			+ " damage " + pet.getDamage() + " hunger " + pet.getHungerValue()
			+ " skilltree " + (pet.getSkilltree() == null ? "none" : pet.getSkilltree().getName()));
	}
}
