// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.plugin;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** A plug-in's logger: prefixes "[Name] " and hands the record to the server's logger. */
public class PluginLogger extends Logger {
	private final String prefix;

	public PluginLogger(Plugin context) {
		super(context.getClass().getCanonicalName(), null);
		prefix = "[" + context.getDescription().getName() + "] ";
		setParent(context.getServer().getLogger());
		setLevel(Level.ALL);
	}

	@Override
	public void log(LogRecord logRecord) {
		logRecord.setMessage(prefix + logRecord.getMessage());
		super.log(logRecord);
	}
}
