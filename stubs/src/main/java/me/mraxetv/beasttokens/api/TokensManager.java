// Stand-in for the BeastTokens plug-in's API (not served): every player's tokens, kept between 0 and the maximum.
package me.mraxetv.beasttokens.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class TokensManager {

	private final double maxTokens;
	private final Map<UUID, Double> tokens = new HashMap<>();

	public TokensManager(double maxTokens) {
		this.maxTokens = maxTokens;
	}

	public double getMaxTokens() {
		return maxTokens;
	}

	public double getTokens(OfflinePlayer player) {
		return tokens.getOrDefault(player.getUniqueId(), 0D);
	}

	public void setTokens(OfflinePlayer player, double amount) {
		tokens.put(player.getUniqueId(), Math.max(0, Math.min(maxTokens, amount)));
	}

	public void addTokens(OfflinePlayer player, double amount) {
		setTokens(player, getTokens(player) + amount);
	}

	public void removeTokens(OfflinePlayer player, double amount) {
		setTokens(player, getTokens(player) - amount);
	}
}
