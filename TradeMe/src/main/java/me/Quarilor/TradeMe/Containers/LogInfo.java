/*
 * Holds one trade record as plain fields that callers set one at a time. The two amount maps are
 * keyed by mode name, then by entry name, for the first and second player respectively.
 */
package me.Quarilor.TradeMe.Containers;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.bukkit.Location;

/**
 * One logged trade: the players, where they stood, and what each gave per mode.
 */
public class LogInfo {
	private int id;
	private String firstName;
	private String secondName;
	private Location firstLocation;
	private Location secondLocation;
	/**
	 * The LinkedHashMap keeps modes in the order they were first set, so iteration reproduces that
	 * order; the inner maps are HashMaps and keep no order.
	 */
	private LinkedHashMap<String, HashMap<String, Double>> amounts1 = new LinkedHashMap<String, HashMap<String, Double>>();
	private LinkedHashMap<String, HashMap<String, Double>> amounts2 = new LinkedHashMap<String, HashMap<String, Double>>();

	public void SetId(int id) {
		this.id = id;
	}

	public int GetId() {
		return id;
	}

	public void SetFirstName(String name) {
		firstName = name;
	}

	public void SetSecondName(String name) {
		secondName = name;
	}

	public String getFirstPlayer() {
		return firstName;
	}

	public String getSecondPlayer() {
		return secondName;
	}

	public void SetFirstLocation(Location loc) {
		firstLocation = loc;
	}

	public void SetSecondLocation(Location loc) {
		secondLocation = loc;
	}

	public Location getFirstLocation() {
		return firstLocation;
	}

	public Location getSecondLocation() {
		return secondLocation;
	}

	/**
	 * Creates the mode's inner map on first use and widens the int to double, so setAmount1(mode,
	 * "None", 5) stores 5.0; a repeated name replaces the earlier amount.
	 */
	public void setAmount1(String mode, String name, int amount) {
		amounts1.computeIfAbsent(mode, k -> new HashMap<String, Double>()).put(name, (double) amount);
	}

	public void setAmount2(String mode, String name, int amount) {
		amounts2.computeIfAbsent(mode, k -> new HashMap<String, Double>()).put(name, (double) amount);
	}

	public LinkedHashMap<String, HashMap<String, Double>> getAmounts1() {
		return amounts1;
	}

	public LinkedHashMap<String, HashMap<String, Double>> getAmounts2() {
		return amounts2;
	}
}
