package me.Quarilor.TradeMe.Containers;

import org.bukkit.entity.Player;

/**
 * A trade request waiting for the target to accept it.
 */
public class OfferInfo {
	private Player sender;
	private Player target;

	public OfferInfo(Player sender, Player target) {
		this.sender = sender;
		this.target = target;
	}

	public Player getSender() {
		return sender;
	}

	public Player getTarget() {
		return target;
	}
}
