/*
 * Starts the server and checks what enabling the plugin leaves behind: the list of registered
 * modes in the server log, the written config and locale files, and both log tables in the SQLite
 * file. The second test shows that a mode is dropped when its plugin is absent or when the config
 * switches it off.
 */
package me.Quarilor.TradeMe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

	@Test
	void enableWritesConfigLocaleAndLogTables() throws Exception {
		start();
		// With every plugin in the default list present, all nine modes are registered, Item
		// first.
		assertPrinted(server.getLog(), "[TradeMe] Enabled with modes: Item, JobsPoints, Jobs, McMMO, MyPet, Residence, MMOCoreAttributes, MMOCoreSkillPoints, BeastTokens");
		// The config written on enable defaults to SQLite storage.
		assertEquals("sqlite", YamlConfiguration.loadConfiguration(new File("plugins/TradeMe/config.yml")).getString("DataBase.DataBaseType"));
		YamlConfiguration locale = YamlConfiguration.loadConfiguration(new File("plugins/TradeMe/locale.yml"));
		assertEquals("&2Toggle to Jobs Points offer", locale.getString("Modes.JobsPoints.ToggleButton.Name"));
		List<String> tables = new ArrayList<String>();
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:plugins/TradeMe/TradeMe.db");
			ResultSet rows = c.createStatement().executeQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'TradeMe%'")) {
			while (rows.next())
				tables.add(rows.getString(1));
		}
		assertTrue(tables.contains("TradeMe") && tables.contains("TradeMe_tradeinfo"), tables.toString());
	}

	@Test
	void modeWhosePluginIsAbsentOrDisabledIsNotRegistered() throws Exception {
		config.put("Modes.BeastTokens", false);
		// MMOCore and the others are absent and BeastTokens is switched off in config, so only
		// Item, JobsPoints and Jobs remain.
		plugins = "[Jobs, BeastTokens]";
		start();
		// contains on the log list needs a whole line to match, including the console prefix.
		assertTrue(server.getLog().contains("[console] [TradeMe] Enabled with modes: Item, JobsPoints, Jobs"), server.getLog().toString());
	}
}
