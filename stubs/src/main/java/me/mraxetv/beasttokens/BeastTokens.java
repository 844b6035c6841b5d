// Stand-in for the BeastTokens plug-in's API (not served): the plug-in, filling each player's tokens and the maximum from the world file.
package me.mraxetv.beasttokens;

import static standin.WorldFile.map;
import static standin.WorldFile.num;

import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import me.mraxetv.beasttokens.api.BeastTokensAPI;
import me.mraxetv.beasttokens.api.TokensManager;
import standin.ShowsPlayerData;
import standin.StandInServer;

public class BeastTokens extends JavaPlugin implements ShowsPlayerData {

	@Override
	public void onEnable() {
		TokensManager manager = new TokensManager(num(map(StandInServer.get().getWorldData().get("BeastTokens")).get("max"), 100000));
		StandInServer.get().getPlayerData().forEach((name, data) -> {
			Player player = Bukkit.getPlayerExact(name);
			if (player != null)
				manager.setTokens(player, num(data.get("tokens"), 0));
		});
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
}
