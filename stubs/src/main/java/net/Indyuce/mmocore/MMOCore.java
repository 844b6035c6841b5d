// Stand-in for the MMOCore plug-in's API (not served): the plug-in, filling each player's attribute and skill points from the world file.
package net.Indyuce.mmocore;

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

	public MMOCore() {
	}

	@Override
	public void onEnable() {
		PlayerData.clear();
		for (String name : map(StandInServer.get().getWorldData().get("players")).keySet()) {
			Player player = Bukkit.getPlayerExact(name);
			if (player == null)
				continue;
			Map<String, Object> m = map(StandInServer.get().getPlayerData(name).get("mmocore"));
			PlayerData data = PlayerData.get(player);
			data.setAttributePoints((int) num(m.get("attributes")));
			data.setSkillPoints((int) num(m.get("skills")));
		}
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

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : Collections.emptyMap();
	}

	private static double num(Object o) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		if (o instanceof String) {
			try {
				return Double.parseDouble((String) o);
			} catch (NumberFormatException e) {
			}
		}
		return 0;
	}
}
