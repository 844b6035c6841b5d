// Stand-in of the maker's GUI/utility library (not served): item kinds by their newer names, each a 1.12 Material with a data value and a legacy id.
package net.Quarilor.CMILib.Items;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Each kind maps to a 1.12 Material, a data value and a legacy id, and lookup tables resolve
 * names, ids and items to kinds. Only a few dozen kinds are listed in this stub, while the real
 * library lists nearly every material, so a name, id or item missing here gives NONE.
 */
public enum CMIMaterial {
	NONE(null, 0, -1),
	AIR(Material.AIR, 0, 0),
	STONE(Material.STONE, 0, 1),
	DIRT(Material.DIRT, 0, 3),
	COBBLESTONE(Material.COBBLESTONE, 0, 4),
	BEDROCK(Material.BEDROCK, 0, 7),
	OAK_LOG(Material.LOG, 0, 17),
	WHITE_WOOL(Material.WOOL, 0, 35),
	GRAY_WOOL(Material.WOOL, 7, 35),
	LIGHT_GRAY_WOOL(Material.WOOL, 8, 35),
	RED_WOOL(Material.WOOL, 14, 35),
	BLACK_WOOL(Material.WOOL, 15, 35),
	IRON_BLOCK(Material.IRON_BLOCK, 0, 42),
	TNT(Material.TNT, 0, 46),
	BOOKSHELF(Material.BOOKSHELF, 0, 47),
	GLOWSTONE(Material.GLOWSTONE, 0, 89),
	WHITE_STAINED_GLASS(Material.STAINED_GLASS, 0, 95),
	DRAGON_EGG(Material.DRAGON_EGG, 0, 122),
	REDSTONE_LAMP(Material.REDSTONE_LAMP_OFF, 0, 123),
	WHITE_TERRACOTTA(Material.STAINED_CLAY, 0, 159),
	WHITE_STAINED_GLASS_PANE(Material.STAINED_GLASS_PANE, 0, 160),
	ORANGE_STAINED_GLASS_PANE(Material.STAINED_GLASS_PANE, 1, 160),
	YELLOW_STAINED_GLASS_PANE(Material.STAINED_GLASS_PANE, 4, 160),
	LIME_STAINED_GLASS_PANE(Material.STAINED_GLASS_PANE, 5, 160),
	GRAY_STAINED_GLASS_PANE(Material.STAINED_GLASS_PANE, 7, 160),
	GREEN_STAINED_GLASS_PANE(Material.STAINED_GLASS_PANE, 13, 160),
	RED_STAINED_GLASS_PANE(Material.STAINED_GLASS_PANE, 14, 160),
	BLACK_STAINED_GLASS_PANE(Material.STAINED_GLASS_PANE, 15, 160),
	ACACIA_LOG(Material.LOG_2, 0, 162),
	DARK_OAK_LOG(Material.LOG_2, 1, 162),
	BARRIER(Material.BARRIER, 0, 166),
	WHITE_CARPET(Material.CARPET, 0, 171),
	GRAY_CARPET(Material.CARPET, 7, 171),
	LIGHT_GRAY_CARPET(Material.CARPET, 8, 171),
	BLACK_CARPET(Material.CARPET, 15, 171),
	BIRCH_FENCE_GATE(Material.BIRCH_FENCE_GATE, 0, 184),
	SPRUCE_FENCE(Material.SPRUCE_FENCE, 0, 188),
	JUNGLE_FENCE(Material.JUNGLE_FENCE, 0, 190),
	DARK_OAK_FENCE(Material.DARK_OAK_FENCE, 0, 191),
	APPLE(Material.APPLE, 0, 260),
	BOW(Material.BOW, 0, 261),
	COAL(Material.COAL, 0, 263),
	DIAMOND(Material.DIAMOND, 0, 264),
	IRON_INGOT(Material.IRON_INGOT, 0, 265),
	GOLD_INGOT(Material.GOLD_INGOT, 0, 266),
	WOODEN_SWORD(Material.WOOD_SWORD, 0, 268),
	WOODEN_SHOVEL(Material.WOOD_SPADE, 0, 269),
	WOODEN_PICKAXE(Material.WOOD_PICKAXE, 0, 270),
	WOODEN_AXE(Material.WOOD_AXE, 0, 271),
	DIAMOND_SWORD(Material.DIAMOND_SWORD, 0, 276),
	DIAMOND_SHOVEL(Material.DIAMOND_SPADE, 0, 277),
	DIAMOND_PICKAXE(Material.DIAMOND_PICKAXE, 0, 278),
	DIAMOND_AXE(Material.DIAMOND_AXE, 0, 279),
	STICK(Material.STICK, 0, 280),
	GOLDEN_SHOVEL(Material.GOLD_SPADE, 0, 284),
	GOLDEN_AXE(Material.GOLD_AXE, 0, 286),
	WOODEN_HOE(Material.WOOD_HOE, 0, 290),
	DIAMOND_HOE(Material.DIAMOND_HOE, 0, 293),
	GOLDEN_HOE(Material.GOLD_HOE, 0, 294),
	BREAD(Material.BREAD, 0, 297),
	LEATHER_BOOTS(Material.LEATHER_BOOTS, 0, 301),
	DIAMOND_BOOTS(Material.DIAMOND_BOOTS, 0, 313),
	GOLDEN_APPLE(Material.GOLDEN_APPLE, 0, 322),
	ENCHANTED_GOLDEN_APPLE(Material.GOLDEN_APPLE, 1, 322),
	PAPER(Material.PAPER, 0, 339),
	BOOK(Material.BOOK, 0, 340),
	FISHING_ROD(Material.FISHING_ROD, 0, 346),
	COD(Material.RAW_FISH, 0, 349),
	COOKED_COD(Material.COOKED_FISH, 0, 350),
	INK_SAC(Material.INK_SACK, 0, 351),
	BONE(Material.BONE, 0, 352),
	ENDER_PEARL(Material.ENDER_PEARL, 0, 368),
	POTION(Material.POTION, 0, 373),
	FERMENTED_SPIDER_EYE(Material.FERMENTED_SPIDER_EYE, 0, 376),
	SPAWN_EGG(Material.MONSTER_EGG, 0, 383),
	SKELETON_SPAWN_EGG(Material.MONSTER_EGG, 51, 383),
	GHAST_SPAWN_EGG(Material.MONSTER_EGG, 56, 383),
	ENDERMAN_SPAWN_EGG(Material.MONSTER_EGG, 58, 383),
	ENDERMITE_SPAWN_EGG(Material.MONSTER_EGG, 67, 383),
	EMERALD(Material.EMERALD, 0, 388),
	LEAD(Material.LEASH, 0, 420),
	// 1.15 and newer: no 1.12 material.
	HONEYCOMB_BLOCK(null, 0, -1);

	private static final Map<Integer, CMIMaterial> BY_ID = new HashMap<>();
	private static final Map<String, CMIMaterial> BY_NAME = new HashMap<>();
	private static final Map<String, CMIMaterial> BY_MATERIAL_AND_DATA = new HashMap<>();

	static {
		for (CMIMaterial one : values())
			BY_NAME.put(simple(one.name()), one);
		for (CMIMaterial one : values()) {
			if (one.material == null)
				continue;
			BY_MATERIAL_AND_DATA.putIfAbsent(one.material.name() + ":" + one.data, one);
			if (one.data == 0) {
				BY_ID.putIfAbsent(one.legacyId, one);
				BY_NAME.putIfAbsent(simple(one.material.name()), one);
			}
		}
	}

	private final Material material;
	private final int data;
	private final int legacyId;
	private final String name;

	CMIMaterial(Material material, int data, int legacyId) {
		this.material = material;
		this.data = data;
		this.legacyId = legacyId;
		this.name = readable(name());
	}

	// The data 0 kind of a legacy id, or NONE.
	public static CMIMaterial get(int legacyId) {
		CMIMaterial found = BY_ID.get(legacyId);
		return found == null ? NONE : found;
	}

	// The kind of an item by its material and durability, else its material's data 0 kind, or NONE.
	public static CMIMaterial get(ItemStack item) {
		if (item == null || item.getType() == null)
			return NONE;
		CMIMaterial found = BY_MATERIAL_AND_DATA.get(item.getType().name() + ":" + item.getDurability());
		if (found == null)
			found = BY_MATERIAL_AND_DATA.get(item.getType().name() + ":0");
		return found == null ? NONE : found;
	}

	// By name (case, underscores and spaces ignored; the 1.12 Material name also works) or by
	// "id" / "id:data"; NONE when unknown.
	public static CMIMaterial get(String name) {
		if (name == null)
			return NONE;
		String trimmed = name.trim();
		if (trimmed.matches("\\d+(:\\d+)?")) {
			String[] parts = trimmed.split(":");
			CMIMaterial byId = get(Integer.parseInt(parts[0]));
			if (parts.length == 1 || byId == NONE)
				return byId;
			CMIMaterial found = BY_MATERIAL_AND_DATA.get(byId.material.name() + ":" + Integer.parseInt(parts[1]));
			return found == null ? NONE : found;
		}
		CMIMaterial found = BY_NAME.get(simple(trimmed));
		return found == null ? NONE : found;
	}

	// One item of this kind, the data value as durability (air for kinds without a 1.12 material).
	public ItemStack newItemStack() {
		if (material == null)
			return new ItemStack(Material.AIR);
		return new ItemStack(material, 1, (short) data);
	}

	public String getName() {
		return name;
	}

	// Whether this kind's material is the given one (the data value is not compared).
	public boolean equals(Material material) {
		return material != null && this.material == material;
	}

	private static String simple(String name) {
		return name.replace("_", "").replace(" ", "").toLowerCase(Locale.ROOT);
	}

	private static String readable(String constant) {
		StringBuilder out = new StringBuilder();
		for (String word : constant.toLowerCase(Locale.ROOT).split("_")) {
			if (out.length() > 0)
				out.append(' ');
			out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return out.toString();
	}
}
