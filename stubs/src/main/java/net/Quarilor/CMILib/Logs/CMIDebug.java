// Stand-in of the maker's GUI/utility library (not served): debug lines printed to the console.
package net.Quarilor.CMILib.Logs;

import org.bukkit.Bukkit;

public class CMIDebug {

	public static void d(Object... message) {
		StringBuilder line = new StringBuilder("Debug:");
		for (Object one : message)
			line.append(' ').append(one);
		Bukkit.getConsoleSender().sendMessage(line.toString());
	}
}
