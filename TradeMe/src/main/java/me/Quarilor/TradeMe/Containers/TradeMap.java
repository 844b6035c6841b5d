/*
 * Links two TradeOffer objects into one trade, and the constructor sets itself as the trade of
 * each. It also holds the countdown state: the step count, the scheduler task id, and the finished
 * and confirmation flags. Each offer's P1 is that side's own player, so getP2 reads the second
 * offer's P1, not the first offer's P2.
 */
package me.Quarilor.TradeMe.Containers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A running trade: the offer of each side, and the countdown that finishes it.
 */
public class TradeMap {
	private TradeOffer p1Trade;
	private TradeOffer p2Trade;
	private boolean finished = false;
	private boolean failedItemCheck = false;
	private boolean confirmationRunning = false;
	private int timer = 0;
	/**
	 * -1 means no task is scheduled. cancelCounterSchedule tests for it, so repeated calls cancel
	 * nothing further and always leave -1 behind.
	 */
	private int counterSchedule = -1;

	public TradeMap(TradeOffer p1Trade, TradeOffer p2Trade) {
		this.p1Trade = p1Trade;
		this.p2Trade = p2Trade;
		p1Trade.setTrade(this);
		p2Trade.setTrade(this);
	}

	public Player getP1() {
		return p1Trade.getP1();
	}

	public Player getP2() {
		return p2Trade.getP1();
	}

	public String getP1name() {
		return getP1().getName();
	}

	public String getP2name() {
		return getP2().getName();
	}

	public TradeOffer getP1Trade() {
		return p1Trade;
	}

	public TradeOffer getP2Trade() {
		return p2Trade;
	}

	/**
	 * The offer the player makes.
	 */
	public TradeOffer getTradeOffer(Player player) {
		// Matches by player equality; a player in neither offer gets null.
		return getP1().equals(player) ? p1Trade : getP2().equals(player) ? p2Trade : null;
	}

	public boolean isTradeConfirmed() {
		return p1Trade.isAccepted() && p2Trade.isAccepted();
	}

	public boolean isConfirmationRunning() {
		return confirmationRunning;
	}

	public void setConfirmationRunning(boolean confirmationRunning) {
		this.confirmationRunning = confirmationRunning;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isFailedItemCheck() {
		return failedItemCheck;
	}

	/**
	 * Countdown steps done so far.
	 */
	public int getTimer() {
		return timer;
	}

	public void addTimer() {
		timer++;
	}

	public void resetTimer() {
		timer = 0;
	}

	public void setCounterSchedule(int taskId) {
		counterSchedule = taskId;
	}

	public void cancelCounterSchedule() {
		if (counterSchedule != -1)
			Bukkit.getScheduler().cancelTask(counterSchedule);
		counterSchedule = -1;
	}
}
