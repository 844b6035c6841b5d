/*
 * A Bukkit event that carries the two players of a trade. Bukkit finds its handlers through the
 * static getHandlerList, and getHandlers returns the same shared list, so every instance reports
 * to one HandlerList.
 */
package me.Quarilor.TradeMe.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player cancels a running trade by closing the window.
 */
public class TradeEndEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private Player player1;
	private Player player2;

	public TradeEndEvent(Player player1, Player player2) {
		this.player1 = player1;
		this.player2 = player2;
	}

	public Player getPlayer1() {
		return player1;
	}

	public Player getPlayer2() {
		return player2;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
