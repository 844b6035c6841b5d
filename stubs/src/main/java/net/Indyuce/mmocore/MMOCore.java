// Stand-in for the MMOCore plug-in's API (not served): the plug-in, filling each player's attribute and skill points from the world file.
package net.Indyuce.mmocore;

import static standin.WorldFile.map;
import static standin.WorldFile.num;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import net.Indyuce.mmocore.api.player.PlayerData;
import standin.ShowsPlayerData;
import standin.StandInServer;

public class MMOCore extends JavaPlugin implements ShowsPlayerData {

	@Override
	public void onEnable() {
		PlayerData.clear();
		StandInServer.get().getPlayerData().forEach((name, section) -> {
			Player player = Bukkit.getPlayerExact(name);
			if (player == null)
				return;
			Map<String, Object> m = map(section.get("mmocore"));
			PlayerData data = PlayerData.get(player);
			data.setAttributePoints((int) num(m.get("attributes"), 0));
			data.setSkillPoints((int) num(m.get("skills"), 0));
		});
	}

	@Override
	public void onDisable() {
		PlayerData.clear();
	}

	@Override
	public List<String> show(Player player) {
		PlayerData data = PlayerData.get(player);
		return Collections.singletonList("attribute points " + data.getAttributePoints() + "; skill points " + data.getSkillPoints());
	}
}
