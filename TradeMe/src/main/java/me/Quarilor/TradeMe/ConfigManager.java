/*
 * Copies config.yml values into fields on each load call. Item names become materials, region
 * names are lower-cased, and sound names become Bukkit sounds stored on the ConfigFile.soundTypes
 * constants. Missing keys take YamlConfiguration's defaults: 0 for numbers, false for flags and an
 * empty list for string lists.
 */
package me.Quarilor.TradeMe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.Quarilor.CMILib.Items.CMIMaterial;

import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The rules of config.yml that the trade checks read.
 */
public class ConfigManager {
	/**
	 * Each load appends to this list rather than replacing it, so a second load on the same object
	 * keeps the first load's entries as well.
	 */
	public List<CMIMaterial> BlockedItems = new ArrayList<CMIMaterial>();
	public List<String> BlockedLore;
	public List<String> BlockedNbt;
	public List<String> BlockedWorlds;
	public boolean BetweenWorlds;
	public HashMap<String, ArrayList<String>> GroupMap = new HashMap<String, ArrayList<String>>();
	public int Distance;
	public boolean NoGameModes;
	public int NonCombatTime;
	public boolean LockQuickBar;
	public boolean useWGAllowList;
	public List<String> WGAllowList;
	public boolean useWGDenyList;
	public List<String> WGDenyList;
	public int maxMcMMOlvl;
	private boolean useResAllowList;
	private List<String> resAllowList;
	private boolean useResDenyList;
	private List<String> resDenyList;

	public void load(YamlConfiguration cfg) {
		for (String one : cfg.getStringList("BlockedItems"))
			BlockedItems.add(CMIMaterial.get(one));
		BlockedLore = cfg.getStringList("BlockedLore");
		BlockedNbt = cfg.getStringList("BlockedNbt");
		BlockedWorlds = cfg.getStringList("Trade.BlockedWorlds");
		BetweenWorlds = cfg.getBoolean("Trade.BetweenWorlds");
		// Only the section's top-level keys become group names, each mapped to a new list copy of
		// its worlds; a missing section leaves GroupMap as it was.
		ConfigurationSection groups = cfg.getConfigurationSection("Trade.WorldGroups");
		if (groups != null) {
			for (String one : groups.getKeys(false))
				GroupMap.put(one, new ArrayList<String>(groups.getStringList(one)));
		}
		Distance = cfg.getInt("Trade.Distance");
		NoGameModes = cfg.getBoolean("Trade.NoGameModes");
		NonCombatTime = cfg.getInt("Trade.NonCombatTime");
		LockQuickBar = cfg.getBoolean("Trade.LockQuickBar");
		useWGAllowList = cfg.getBoolean("Regions.WorldGuard.UseAllowList");
		// Stored lower-cased, so a region name must be lower-cased as well before it can match an
		// entry.
		WGAllowList = lowerCase(cfg.getStringList("Regions.WorldGuard.AllowList"));
		useWGDenyList = cfg.getBoolean("Regions.WorldGuard.UseDenyList");
		WGDenyList = lowerCase(cfg.getStringList("Regions.WorldGuard.DenyList"));
		useResAllowList = cfg.getBoolean("Regions.Residence.UseAllowList");
		resAllowList = lowerCase(cfg.getStringList("Regions.Residence.AllowList"));
		useResDenyList = cfg.getBoolean("Regions.Residence.UseDenyList");
		resDenyList = lowerCase(cfg.getStringList("Regions.Residence.DenyList"));
		maxMcMMOlvl = cfg.getInt("McMMO.MaxLevel");
		// setSound runs only on a case-insensitive match, so a lower-case value finds the
		// upper-case constant. An unknown or missing name keeps whatever sound the constant held
		// before, which for a fresh enum is a TradeSound that plays nothing. The constants are
		// static, so every ConfigManager shares their sounds.
		for (ConfigFile.soundTypes one : ConfigFile.soundTypes.values()) {
			String sound = cfg.getString("Sounds." + one.name(), "");
			for (Sound known : Sound.values()) {
				if (known.name().equalsIgnoreCase(sound))
					one.setSound(new ConfigFile.TradeSound(known));
			}
		}
	}

	private static List<String> lowerCase(List<String> list) {
		List<String> lower = new ArrayList<String>();
		for (String one : list)
			lower.add(one.toLowerCase());
		return lower;
	}

	public boolean isUseResAllowList() {
		return useResAllowList;
	}

	public List<String> getResAllowList() {
		return resAllowList;
	}

	public boolean isUseResDenyList() {
		return useResDenyList;
	}

	public List<String> getResDenyList() {
		return resDenyList;
	}
}
