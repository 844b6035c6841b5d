/*
 * Checks that finished trades land in the log database and that /trademe log and clearlog read and
 * prune it. Each test drives players through commands and clicks with run(), then reads the tables
 * directly over JDBC. rows() flattens each result row into one space-joined string, so a whole
 * table compares against a list of strings. The SQLite file under plugins/TradeMe is the default
 * store. The last test sets the database type to mysql and needs a MariaDB database named trademe
 * on localhost.
 */
package me.Quarilor.TradeMe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LogTest extends ServerTest {
	/**
	 * A third player block at the same indentation as ALICE and BOB, appended after Bob's block so
	 * it falls under players. Carol holds trademe.log, so she can read the log, and she has five
	 * apples in slot 0.
	 */
	static final String CAROL = "  Carol:\n    world: world\n    location: [1, 64, 1]\n    permissions: [trademe.trade, trademe.log]\n    items:\n      - {slot: 0, type: APPLE, amount: 5}\n";

	/**
	 * Reads columns 1 through the metadata's column count, the JDBC indexes being 1-based. A row
	 * (1, Alice, Bob) becomes "1 Alice Bob", and an empty result gives an empty list.
	 */
	private static List<String> rows(Connection c, String sql) throws SQLException {
		List<String> rows = new ArrayList<String>();
		try (ResultSet res = c.createStatement().executeQuery(sql)) {
			while (res.next()) {
				List<String> row = new ArrayList<String>();
				for (int i = 1; i <= res.getMetaData().getColumnCount(); i++)
					row.add(res.getString(i));
				rows.add(String.join(" ", row));
			}
		}
		return rows;
	}

	/** Alice gives her diamonds, Bob his iron. */
	private void itemTrade(String a, String b) throws InterruptedException {
		// Leaves a few milliseconds between consecutive trades so their recorded times differ.
		Thread.sleep(5);
		// Raw slot 81 is the first hotbar slot below the 54-slot window. The first player picks up
		// that stack and drops it in window slot 0, the partner shift-moves his own first stack,
		// both click the accept button at 27, and 100 ticks let the countdown finish.
		run(a + " /trademe " + b, b + " /trademe accept " + a, a + " click 81", a + " click 0", b + " click 81 shift", a + " click 27", b + " click 27", "tick 100");
	}

	@Test
	void completedTradeIsRecordedWithItemsAndModeAmounts() throws Exception {
		// Gives Alice 500 Jobs points and an Acrobatics skill at level 5 with 10 exp, so the trade
		// can carry mode offers as well as items.
		start(ALICE + "    jobpoints: 500\n    mcmmo: {Acrobatics: {level: 5, xp: 10}}\n", BOB, "");
		openTrade();
		// After the item moves, clicking 46 adds 100 Jobs points, 37 switches to McMMO exp, and 46
		// adds 100 Acrobatics exp. These clicks produce the JobsPoints and McMMO rows checked
		// below.
		run("Alice click 81", "Alice click 0", "Bob click 81 shift", "Alice click 46", "Alice click 37", "Alice click 46", "Alice click 27", "Bob click 27", "tick 100");
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:plugins/TradeMe/TradeMe.db")) {
			// One trade row with ID 1 that holds both names plus each player's world and
			// coordinates stored as doubles: Alice at 0 64 0, Bob at 3 64 2.
			assertEquals(List.of("1 Alice Bob world 0.0 64.0 0.0 world 3.0 64.0 2.0"), rows(c, "SELECT ID, FirstPlayer, SecondPlayer, FirstWorld, FirstX, FirstY, FirstZ, SecondWorld, SecondX, SecondY, SecondZ FROM TradeMe"));
			// Ordering by the detail row ID shows the write order for this trade: Jobs points
			// (name None), each player's item with its amount, then McMMO exp per skill.
			assertEquals(List.of("1 Alice JobsPoints None 100", "1 Alice Item diamond 16", "1 Bob Item iron ingot 32", "1 Alice McMMO Acrobatics 100"),
				rows(c, "SELECT TradeId, Player, Type, Name, Amount FROM TradeMe_tradeinfo ORDER BY ID"));
		}
	}

	@Test
	void logListsTradesNewestFirstAndClearLogRemovesThem() throws Exception {
		start(ALICE, BOB + CAROL, "");
		itemTrade("Alice", "Bob");
		// After the first trade Bob's slot 0 holds the 16 diamonds, so in this trade Bob gives
		// those and Carol gives her five apples.
		itemTrade("Bob", "Carol");
		List<String> out = run("console /trademe log");
		// The regex strips the "[console] " prefix and an optional date and time stamp. The newest
		// trade must come first, each as a header line with worlds and block coordinates followed
		// by one line per given item.
		assertEquals(List.of("Bob (world 3 64 2) <-> Carol (world 1 64 1)", "Bob gave: 16 x diamond", "Carol gave: 5 x apple", "Alice (world 0 64 0) <-> Bob (world 3 64 2)",
			"Alice gave: 16 x diamond", "Bob gave: 32 x iron ingot"), out.stream().map(line -> line.replaceAll("\\[console\\] ([-0-9]+ [:0-9]+ )?", "")).toList());
		// A name argument limits the log to trades that player took part in, here one header plus
		// two item lines.
		out = run("Carol /trademe log Alice");
		assertEquals(3, out.size(), out.toString());
		assertPrinted(out, "Alice (world 0 64 0) <-> Bob", "Alice gave: 16 x diamond", "Bob gave: 32 x iron ingot");
		// Alice has only trademe.trade, so both log and clearlog answer with the permission
		// message.
		assertPrinted(run("Alice /trademe log"), "[Alice] You don't have permission!");
		assertPrinted(run("Alice /trademe clearlog 0"), "[Alice] You don't have permission!");
		// Lets time pass after the last trade before clearlog 0, which the next line expects to
		// remove both trades.
		Thread.sleep(5);
		assertPrinted(run("console /trademe clearlog 0"), "[console] [TradeMe] Removed 2 trades from the log.");
		assertPrinted(run("console /trademe log"), "[console] [TradeMe] No trades logged.");
	}

	@Test
	void logWorksOnMySql() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/trademe", "trademe", "trademe")) {
			// Drops both log tables so the plugin recreates them and the trade IDs and counts
			// below start from empty.
			c.createStatement().executeUpdate("DROP TABLE IF EXISTS TradeMe, TradeMe_tradeinfo");
		}
		// Switches storage to the MariaDB database for every start() in this test.
		config.put("DataBase.DataBaseType", "mysql");
		start();
		itemTrade("Alice", "Bob");
		assertPrinted(run("console /trademe log Bob"), "Alice (world 0 64 0) <-> Bob (world 3 64 2)", "Alice gave: 16 x diamond", "Bob gave: 32 x iron ingot");
		Thread.sleep(5);
		assertPrinted(run("console /trademe clearlog 0"), "Removed 1 trades from the log.");
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/trademe", "trademe", "trademe")) {
			// Clearing the log also removes the trades' detail rows.
			assertEquals(List.of(), rows(c, "SELECT * FROM TradeMe_tradeinfo"));
		}
		stop();
		// Restarts with MMOCore as the only extra plugin, which changes the window's mode buttons.
		plugins = "[MMOCore]";
		start(ALICE + "    mmocore: {attributes: 10, skills: 5}\n", BOB, "");
		openTrade();
		// With this smaller mode set, 37 selects MMO skill points and 45 adds one, which the
		// detail row below records as MMOCoreSkillPoints 1.
		run("Alice click 37", "Alice click 45");
		confirmBoth();
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/trademe", "trademe", "trademe")) {
			assertEquals(List.of("Alice MMOCoreSkillPoints 1"), rows(c, "SELECT Player, Type, Amount FROM TradeMe_tradeinfo"));
			// A failed detail batch is rolled back and later writes are committed again.
			c.createStatement().executeUpdate("DROP TABLE TradeMe_tradeinfo");
			itemTrade("Alice", "Bob");
			Thread.sleep(5);
			run("console /trademe clearlog 0");
			// The main table is expected to be empty after clearlog 0, so the delete issued after
			// the failed detail write still takes effect.
			assertEquals(List.of(), rows(c, "SELECT * FROM TradeMe"));
		}
	}
}
