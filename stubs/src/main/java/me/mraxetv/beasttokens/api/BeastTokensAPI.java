// Stand-in for the BeastTokens plug-in's API (not served): static access to the tokens manager.
package me.mraxetv.beasttokens.api;

public final class BeastTokensAPI {

	private static TokensManager tokensManager;

	private BeastTokensAPI() {
	}

	/** The manager of the enabled plug-in, or null. */
	public static TokensManager getTokensManager() {
		return tokensManager;
	}

	public static void setTokensManager(TokensManager manager) {
		tokensManager = manager;
	}
}
