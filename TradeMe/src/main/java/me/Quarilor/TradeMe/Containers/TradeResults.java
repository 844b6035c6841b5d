package me.Quarilor.TradeMe.Containers;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * What one side receives, per mode: a plain amount is kept under "None", keyed amounts, pets and
 * plots under their key.
 */
public class TradeResults {
	private LinkedHashMap<String, HashMap<String, Double>> results = new LinkedHashMap<String, HashMap<String, Double>>();

	private HashMap<String, Double> get(String mode) {
		return results.computeIfAbsent(mode, k -> new HashMap<String, Double>());
	}

	public void add(String mode, double amount) {
		get(mode).put("None", amount);
	}

	public void add(String mode, HashMap<String, Double> amounts) {
		for (String key : amounts.keySet())
			get(mode).put(key, amounts.get(key));
	}

	public void add(String mode, UUID id) {
		if (id != null)
			get(mode).put(id.toString(), 1D);
	}

	public void add(String mode, List<String> names) {
		for (String one : names)
			get(mode).put(one, 1D);
	}

	public LinkedHashMap<String, HashMap<String, Double>> getResults() {
		return results;
	}
}
