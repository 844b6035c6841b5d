// Stand-in for the MyPet plug-in's API (not served): the kinds of pet (Minecraft 1.12 mobs).
package de.Keyle.MyPet.api.entity;

public enum MyPetType {
	Bat, Blaze, CaveSpider, Chicken, Cow, Creeper, Donkey, ElderGuardian, EnderDragon, Enderman, Endermite, Evoker,
	Ghast, Giant, Guardian, Horse, Husk, Illusioner, IronGolem, Llama, MagmaCube, Mooshroom, Mule, Ocelot, Parrot,
	Pig, PigZombie, PolarBear, Rabbit, Sheep, Silverfish, Skeleton, SkeletonHorse, Slime, Snowman, Spider, Squid,
	Stray, Vex, Villager, Vindicator, Witch, Wither, WitherSkeleton, Wolf, Zombie, ZombieHorse, ZombieVillager;

	/** The type of that name, ignoring case, underscores and spaces; null when unknown. */
	public static MyPetType byName(String name) {
		String n = name.replace("_", "").replace(" ", "");
		for (MyPetType type : values()) {
			if (type.name().equalsIgnoreCase(n))
				return type;
		}
		return null;
	}
}
