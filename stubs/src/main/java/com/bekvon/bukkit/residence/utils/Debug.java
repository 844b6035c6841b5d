// Stand-in for the Residence plug-in's API (not served): its debug print to the console.
package com.bekvon.bukkit.residence.utils;

import org.bukkit.Bukkit;

public final class Debug {

	private Debug() {
	}

	public static void D(String message) {
		Bukkit.getConsoleSender().sendMessage(message);
	}
}
