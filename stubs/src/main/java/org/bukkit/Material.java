// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The 1.12 materials this project names or looks up, with their numeric ids and max stack sizes. */
public enum Material {
	AIR(0, 0),
	STONE(1),
	DIRT(3),
	COBBLESTONE(4),
	BEDROCK(7),
	LOG(17),
	WOOL(35),
	IRON_BLOCK(42),
	TNT(46),
	BOOKSHELF(47),
	GLOWSTONE(89),
	STAINED_GLASS(95),
	DRAGON_EGG(122),
	REDSTONE_LAMP_OFF(123),
	STAINED_CLAY(159),
	STAINED_GLASS_PANE(160),
	LOG_2(162),
	BARRIER(166),
	CARPET(171),
	BIRCH_FENCE_GATE(184),
	SPRUCE_FENCE(188),
	JUNGLE_FENCE(190),
	DARK_OAK_FENCE(191),
	APPLE(260),
	BOW(261, 1),
	COAL(263),
	DIAMOND(264),
	IRON_INGOT(265),
	GOLD_INGOT(266),
	WOOD_SWORD(268, 1),
	WOOD_SPADE(269, 1),
	WOOD_PICKAXE(270, 1),
	WOOD_AXE(271, 1),
	DIAMOND_SWORD(276, 1),
	DIAMOND_SPADE(277, 1),
	DIAMOND_PICKAXE(278, 1),
	DIAMOND_AXE(279, 1),
	STICK(280),
	GOLD_SPADE(284, 1),
	GOLD_AXE(286, 1),
	WOOD_HOE(290, 1),
	DIAMOND_HOE(293, 1),
	GOLD_HOE(294, 1),
	BREAD(297),
	LEATHER_BOOTS(301, 1),
	DIAMOND_BOOTS(313, 1),
	GOLDEN_APPLE(322),
	PAPER(339),
	BOOK(340),
	FISHING_ROD(346, 1),
	RAW_FISH(349),
	COOKED_FISH(350),
	INK_SACK(351),
	BONE(352),
	ENDER_PEARL(368, 16),
	POTION(373, 1),
	FERMENTED_SPIDER_EYE(376),
	MONSTER_EGG(383),
	EMERALD(388),
	LEASH(420);

	/** 1.12 calls the shovels spades; these are the same constants under the later names. */
	public static final Material WOOD_SHOVEL = WOOD_SPADE;
	public static final Material GOLD_SHOVEL = GOLD_SPADE;

	private static final Map<Integer, Material> BY_ID = new HashMap<>();
	private static final Map<String, Material> BY_NAME = new HashMap<>();

	static {
		for (Material one : values()) {
			BY_ID.put(one.id, one);
			BY_NAME.put(one.name(), one);
		}
	}

	private final int id;
	private final int maxStack;

	Material(int id) {
		this(id, 64);
	}

	Material(int id, int maxStack) {
		this.id = id;
		this.maxStack = maxStack;
	}

	@Deprecated
	public int getId() {
		return id;
	}

	public int getMaxStackSize() {
		return maxStack;
	}

	@Deprecated
	public static Material getMaterial(int id) {
		return BY_ID.get(id);
	}

	/** Looks up a name ignoring case, spaces and a "minecraft:" prefix; a number is read as an id. */
	public static Material matchMaterial(String name) {
		if (name == null)
			return null;
		String key = name.trim().toUpperCase(Locale.ROOT);
		if (key.startsWith("MINECRAFT:"))
			key = key.substring("MINECRAFT:".length());
		key = key.replaceAll("\\s+", "_").replaceAll("\\W", "");
		try {
			return getMaterial(Integer.parseInt(key));
		} catch (NumberFormatException e) {
			return BY_NAME.get(key);
		}
	}
}
