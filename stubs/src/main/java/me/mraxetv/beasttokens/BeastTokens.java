// Stand-in for the BeastTokens plug-in's API (not served): the plug-in, filling each player's tokens and the maximum from the world file.
package me.mraxetv.beasttokens;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import me.mraxetv.beasttokens.api.BeastTokensAPI;
import me.mraxetv.beasttokens.api.TokensManager;
import standin.ShowsPlayerData;
import standin.StandInServer;

public class BeastTokens extends JavaPlugin implements ShowsPlayerData {

	public BeastTokens() {
	}

	@Override
	public void onEnable() {
		Map<String, Object> world = StandInServer.get().getWorldData();
		TokensManager manager = new TokensManager(num(map(world.get("BeastTokens")).get("max"), 100000));
		for (String name : map(world.get("players")).keySet()) {
			Player player = Bukkit.getPlayerExact(name);
			if (player != null)
				manager.setTokens(player, num(StandInServer.get().getPlayerData(name).get("tokens"), 0));
		}
		BeastTokensAPI.setTokensManager(manager);
	}

	@Override
	public void onDisable() {
		BeastTokensAPI.setTokensManager(null);
	}

	@Override
	public List<String> show(Player player) {
		TokensManager manager = BeastTokensAPI.getTokensManager();
		return Collections.singletonList("tokens " + manager.getTokens(player) + " of max " + manager.getMaxTokens());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : Collections.emptyMap();
	}

	private static double num(Object o, double def) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		if (o instanceof String) {
			try {
				return Double.parseDouble((String) o);
			} catch (NumberFormatException e) {
			}
		}
		return def;
	}
}
