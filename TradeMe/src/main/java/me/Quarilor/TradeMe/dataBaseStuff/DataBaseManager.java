/*
 * Keeps a log of completed trades in two SQL tables, using the connection from plugin.getC().
 * setupDB creates the tables: a main table with one row per trade, holding both player names, a
 * millisecond timestamp and both positions, and a detail table with one row per traded amount or
 * item, linked by TradeId. It must run before the other methods, which assume those tables exist.
 * recordTrade inserts the main row, takes its generated key and batches the detail rows through
 * Add in one transaction. ClearLog deletes expired trades, and GetLog pages through trades newest
 * first and rebuilds each one as a LogInfo. SQL errors are printed and swallowed, never rethrown.
 */
package me.Quarilor.TradeMe.dataBaseStuff;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import me.Quarilor.TradeMe.Containers.LogInfo;
import me.Quarilor.TradeMe.Containers.TradeAction;
import me.Quarilor.TradeMe.Containers.TradeMap;
import me.Quarilor.TradeMe.TradeMe;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class DataBaseManager {
    /**
     * Base name of the main table; the detail table uses this name with "_tradeinfo" appended.
     */
    private String tablename = "TradeMe";
    private TradeMe plugin;

    public DataBaseManager(TradeMe plugin) {
	this.plugin = plugin;
    }

    /**
     * The DataBase.DataBaseType config value picks the dialect: "sqlite" in any case gets
     * AUTOINCREMENT keys, and any other value gets MySQL-style AUTO_INCREMENT with a separate
     * PRIMARY KEY clause. IF NOT EXISTS makes repeated calls harmless.
     */
    public void setupDB() {
	Statement statement = null;

	try {
	    statement = plugin.getC().createStatement();
	    if (plugin.getCFG().getString("DataBase.DataBaseType").equalsIgnoreCase("sqlite")) {
		statement.executeUpdate("CREATE TABLE IF NOT EXISTS `" + tablename + "` (ID INTEGER PRIMARY KEY AUTOINCREMENT, `FirstPlayer` varchar(17), `SecondPlayer` varchar(17), `Time` bigint, `FirstWorld` varchar(17),`FirstX` double,`FirstY` double,`FirstZ` double,"
			+ "`SecondWorld` varchar(17),`SecondX` double,`SecondY` double,`SecondZ` double)");
		statement.executeUpdate("CREATE TABLE IF NOT EXISTS `" + tablename + "_tradeinfo` (ID INTEGER PRIMARY KEY AUTOINCREMENT, `TradeId` int, `Player` varchar(17), `Type` varchar(17), `Name` text, `Amount` bigint)");
	    } else {
		statement.executeUpdate("CREATE TABLE IF NOT EXISTS `" + tablename + "` (id MEDIUMINT NOT NULL AUTO_INCREMENT, `FirstPlayer` varchar(17), `SecondPlayer` varchar(17), `Time` bigint, `FirstWorld` varchar(17),`FirstX` double,`FirstY` double,`FirstZ` double,"
			+ "`SecondWorld` varchar(17),`SecondX` double,`SecondY` double,`SecondZ` double,  PRIMARY KEY (id))");
		statement.executeUpdate("CREATE TABLE IF NOT EXISTS `" + tablename + "_tradeinfo` (id MEDIUMINT NOT NULL AUTO_INCREMENT, `TradeId` int, `Player` varchar(17), `Type` varchar(18), `Name` text, `Amount` bigint,  PRIMARY KEY (id))");
	    }
	} catch (SQLException e) {
	    e.printStackTrace();
	} finally {
	    if (statement != null) {
		try {
		    statement.close();
		} catch (SQLException e) {
		    e.printStackTrace();
		}
	    }
	}
    }

    /**
     * Does nothing without a connection. The main insert asks for generated keys because each
     * detail row must carry the new trade's ID.
     */
    public void recordTrade(TradeMap trademap) {
	Connection c = plugin.getC();
	if (c == null)
	    return;
	// Milliseconds since the epoch, the same unit ClearLog compares against.
	Long timest = System.currentTimeMillis();
	PreparedStatement statement = null;
	Player p1 = trademap.getP1Trade().getP1();
	Integer tradeId = null;
	ResultSet resultSet = null;
	try {
	    statement = c.prepareStatement("INSERT INTO `" + tablename + "` (`FirstPlayer`, `SecondPlayer`, `Time`, `FirstWorld`, `FirstX`, `FirstY`, `FirstZ`, `SecondWorld`, `SecondX`, `SecondY`, `SecondZ`) "
		    + "VALUES (?,?,?,?,?,?,?,?,?,?,?);", Statement.RETURN_GENERATED_KEYS);

	    statement.setString(1, trademap.getP1name());

	    statement.setString(2, trademap.getP2name());

	    statement.setLong(3, timest);

	    // Positions come from the live Player objects at the moment of recording, not from the
	    // trade data.
	    statement.setString(4, p1.getLocation().getWorld().getName());
	    statement.setDouble(5, p1.getLocation().getX());
	    statement.setDouble(6, p1.getLocation().getY());
	    statement.setDouble(7, p1.getLocation().getZ());

	    Location loc = trademap.getP2Trade().getP1().getLocation();
	    statement.setString(8, loc.getWorld().getName());
	    statement.setDouble(9, loc.getX());
	    statement.setDouble(10, loc.getY());
	    statement.setDouble(11, loc.getZ());

	    statement.execute();

	    // If the driver returns no key, tradeId stays null and the detail phase below is skipped.
	    resultSet = statement.getGeneratedKeys();
	    if (resultSet.next()) {
		tradeId = resultSet.getInt(1);
	    }

	} catch (SQLException e) {
	    e.printStackTrace();
	} finally {
	    if (statement != null) {
		try {
		    statement.close();
		} catch (SQLException e) {
		    e.printStackTrace();
		}
	    }
	    if (resultSet != null) {
		try {
		    resultSet.close();
		} catch (SQLException e) {
		    e.printStackTrace();
		}
	    }
	}

	if (tradeId == null)
	    return;

	PreparedStatement statement1 = null;

	try {
	    statement1 = c.prepareStatement("INSERT INTO `" + tablename + "_tradeinfo` (`TradeId`, `Player`, `Type`, `Name`, `Amount`) "
		    + "VALUES (?,?,?,?,?);");
	    // Auto-commit is off so that all batched detail rows are committed together by the commit
	    // below, or rolled back together when one fails.
	    c.setAutoCommit(false);
	    if (statement1 != null) {

		// Non-map modes give one row per side with Name "None". NONE, Item and modes for which
		// plugin.get returns null are skipped, and Add drops zero amounts.
		for (TradeAction mode : plugin.getEnabledModes()) {
		    if (mode.isMap())
			continue;
		    if (mode.getName().equalsIgnoreCase("NONE"))
			continue;

		    if (mode.getName().equalsIgnoreCase("Item"))
			continue;

		    if (plugin.get(mode.getName()) == null)
			continue;

		    Add(statement1, tradeId, trademap.getP1name(), mode.getName(), "None", trademap.getP1Trade().getOffer(mode.getName()));
		    Add(statement1, tradeId, trademap.getP2name(), mode.getName(), "None", trademap.getP2Trade().getOffer(mode.getName()));
		}

		for (ItemStack x : trademap.getP1Trade().getTradedItemsFromFirst()) {
		    if (x == null)
			continue;

		    // Material names are made readable, for example DIAMOND_SWORD becomes "diamond sword".
		    // The stack size is stored as a double.
		    String name = x.getType().name().replace("_", " ").toLowerCase();
		    Add(statement1, tradeId, p1.getName(), "Item", name, (double) x.getAmount());
		}

		for (ItemStack x : trademap.getP2Trade().getTradedItemsFromFirst()) {
		    if (x == null)
			continue;

		    String name = x.getType().name().replace("_", " ").toLowerCase();
		    Add(statement1, tradeId, trademap.getP2name(), "Item", name, (double) x.getAmount());
		}

		// Map modes give one row for each key with a positive value, and the key is stored as
		// Name.
		for (TradeAction mode : plugin.getEnabledModes()) {
		    if (!mode.isMap())
			continue;

		    if (mode.getName().equalsIgnoreCase("NONE"))
			continue;

		    if (mode.getName().equalsIgnoreCase("Item"))
			continue;
		    if (plugin.get(mode.getName()) == null)
			continue;
		    for (Map.Entry<String, Double> entry : trademap.getP1Trade().getOfferMap(mode.getName()).entrySet()) {
			if (entry.getValue() > 0)
			    Add(statement1, tradeId, trademap.getP1Trade().getP1Name(), mode.getName(), entry.getKey(), entry.getValue());
		    }
		    for (Map.Entry<String, Double> entry : trademap.getP2Trade().getOfferMap(mode.getName()).entrySet()) {
			if (entry.getValue() > 0)
			    Add(statement1, tradeId, trademap.getP2Trade().getP1Name(), mode.getName(), entry.getKey(), entry.getValue());
		    }
		}

		// Auto-commit is turned back on after the commit so that later users of the shared
		// connection are not left in manual-commit mode.
		statement1.executeBatch();
		c.commit();
		c.setAutoCommit(true);
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	    try {
		c.rollback();
		c.setAutoCommit(true);
	    } catch (SQLException e1) {
		e1.printStackTrace();
	    }
	} finally {
	    if (statement1 != null) {
		try {
		    statement1.close();
		} catch (SQLException e) {
		    e.printStackTrace();
		}
	    }
	}
    }

    /**
     * Binds the five detail-table parameters in column order and queues the row with addBatch. It
     * returns the same statement so that calls can chain. An amount of 0, or an object that is ""
     * or "0", queues nothing. If binding fails, the error is printed and that row is skipped.
     */
    public static PreparedStatement Add(PreparedStatement statement, int tradeId, String player, String type, String object, Double amount) {
	if (amount == 0)
	    return statement;

	if (object.equalsIgnoreCase(""))
	    return statement;
	if (object.equalsIgnoreCase("0"))
	    return statement;

	try {
	    statement.setInt(1, tradeId);

	    statement.setString(2, player);

	    statement.setString(3, type);

	    statement.setString(4, object);

	    statement.setDouble(5, amount);

	    statement.addBatch();
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return statement;
    }

    public int ClearLog(int expire) {

	// expire is given in minutes. For expire = 60 the cutoff is 3,600,000 ms before now. The 1000L
	// makes the product a long; with int arithmetic it would overflow above about 35,791 minutes.
	Long cleartime = System.currentTimeMillis() - (expire * 1000L * 60);

	Connection connection = plugin.getC();
	if (connection == null)
	    return 0;

	int count = 0;
	int lastid = 0;

	Statement statement = null;
	ResultSet res = null;

	PreparedStatement statement1 = null;

	try {
	    statement = connection.createStatement();
	    // Rows are sorted by ascending Time, so the last row read is the newest expired trade.
	    // count is the number of expired trades, and that number is what the method returns.
	    res = statement.executeQuery("SELECT * FROM `" + tablename + "` WHERE `Time` < '" + cleartime + "' ORDER BY `Time` ASC;");

	    while (res.next()) {
		count++;
		lastid = res.getInt("ID");
	    }

	    res.close();

	    if (lastid != 0) {

		// Everything up to the newest expired trade id is removed
		statement1 = connection.prepareStatement("DELETE FROM `" + tablename + "` WHERE ID < ?;");
		// Adding 1 makes the bound inclusive: for lastid 42 the condition ID < 43 deletes trade 42
		// as well.
		statement1.setInt(1, lastid + 1);
		statement1.execute();
		statement1.close();

		// Detail rows are removed with the same bound on TradeId, so a trade's details go with it.
		statement1 = connection.prepareStatement("DELETE FROM `" + tablename + "_tradeinfo` WHERE TradeId < ?;");
		statement1.setInt(1, lastid + 1);
		statement1.execute();

	    } else {
		return 0;
	    }
	} catch (SQLException e) {
	    e.printStackTrace();
	} finally {
	    if (statement1 != null) {
		try {
		    statement1.close();
		} catch (SQLException e) {
		    e.printStackTrace();
		}
	    }
	    if (res != null) {
		try {
		    res.close();
		} catch (SQLException e) {
		    e.printStackTrace();
		}
	    }
	    if (statement != null) {
		try {
		    statement.close();
		} catch (SQLException e) {
		    e.printStackTrace();
		}
	    }
	}
	// If an SQL error occurs after counting, the count found so far is still returned.
	return count;
    }

    /**
     * Returns null without a connection. startpos is the LIMIT offset and maxamount the page size.
     * A player value of "all", in any case, lists every trade. The LinkedHashMap keeps
     * newest-first order and is keyed by Time, so two trades with the same millisecond collapse
     * into one entry, and the later-read trade wins.
     */
    public HashMap<Long, LogInfo> GetLog(String player, int startpos, int maxamount) {

	HashMap<Long, LogInfo> map = new LinkedHashMap<Long, LogInfo>();
	Connection connection = plugin.getC();

	if (connection == null)
	    return null;

	Statement statement = null;
	PreparedStatement playerStatement = null;
	ResultSet entry = null;
	ResultSet tradeinfo = null;

	try {
	    statement = connection.createStatement();

	    if (!player.equalsIgnoreCase("all")) {
		playerStatement = connection.prepareStatement("SELECT * FROM `" + tablename + "` WHERE `FirstPlayer` LIKE ? ESCAPE '!' OR `SecondPlayer` LIKE ? ESCAPE '!' ORDER BY `Time` DESC LIMIT " + startpos + ", "
			+ maxamount + ";");
		// '!' escapes '_' and '%', so a name matches only itself (case aside).
		String literal = player.replace("!", "!!").replace("_", "!_").replace("%", "!%");
		playerStatement.setString(1, literal);
		playerStatement.setString(2, literal);
		entry = playerStatement.executeQuery();
	    } else {
		entry = statement.executeQuery("SELECT * FROM `" + tablename + "` ORDER BY `Time` DESC LIMIT " + startpos + ", " + maxamount + ";");
	    }
	    while (entry.next()) {
		LogInfo loginfo = new LogInfo();

		int id = entry.getInt("id");
		Long timest = entry.getLong("Time");
		loginfo.SetId(id);
		loginfo.SetFirstName(entry.getString("FirstPlayer"));
		loginfo.SetFirstName(entry.getString("FirstPlayer"));
		loginfo.SetSecondName(entry.getString("SecondPlayer"));
		// Bukkit.getWorld gives null for a world that is not loaded, and the Location then has no
		// world. Orientation is not stored, so yaw 180 and pitch 0 are fixed.
		World w1 = Bukkit.getWorld(entry.getString("FirstWorld"));
		double x1 = entry.getDouble("FirstX");
		double y1 = entry.getDouble("FirstY");
		double z1 = entry.getDouble("FirstZ");
		loginfo.SetFirstLocation(new Location(w1, x1, y1, z1, 180, 0));

		World w2 = Bukkit.getWorld(entry.getString("SecondWorld"));
		double x2 = entry.getDouble("SecondX");
		double y2 = entry.getDouble("SecondY");
		double z2 = entry.getDouble("SecondZ");

		loginfo.SetSecondLocation(new Location(w2, x2, y2, z2, 180, 0));
		map.put(timest, loginfo);
	    }
	    // One query runs per trade on the same Statement. In JDBC, each new query closes the
	    // Statement's previous ResultSet, so the finally block only needs to close the last
	    // tradeinfo.
	    for (Map.Entry<Long, LogInfo> x : map.entrySet()) {
		tradeinfo = statement.executeQuery("SELECT * FROM `" + tablename + "_tradeinfo` WHERE `TradeId` = '" + x.getValue().GetId() + "';");
		LogInfo ent = x.getValue();

		while (tradeinfo.next()) {
		    String type = tradeinfo.getString("Type");

		    // Rows whose Player matches the first name, ignoring case, go to side 1 and all other
		    // rows go to side 2. A Type that matches no enabled mode is dropped, and Amount is
		    // read with getInt.
		    if (tradeinfo.getString("Player").equalsIgnoreCase(ent.getFirstPlayer())) {
			for (TradeAction mode : plugin.getEnabledModes()) {
			    if (mode.getName().equalsIgnoreCase(type))
				ent.setAmount1(mode.getName(), tradeinfo.getString("Name"), tradeinfo.getInt("Amount"));
			}
		    } else {
			for (TradeAction mode : plugin.getEnabledModes()) {
			    if (mode.getName().equalsIgnoreCase(type))
				ent.setAmount2(mode.getName(), tradeinfo.getString("Name"), tradeinfo.getInt("Amount"));
			}
		    }
		}
		// Putting an existing key back into a LinkedHashMap keeps its position, so the order is
		// unchanged.
		map.put(x.getKey(), ent);
	    }

	} catch (SQLException e) {
	    e.printStackTrace();
	} finally {
	    if (statement != null) {
		try {
		    statement.close();
		} catch (SQLException e) {
		    e.printStackTrace();
		}
	    }
	    if (playerStatement != null) {
		try {
		    playerStatement.close();
		} catch (SQLException e) {
		    e.printStackTrace();
		}
	    }
	    if (entry != null) {
		try {
		    entry.close();
		} catch (SQLException e) {
		    e.printStackTrace();
		}
	    }
	    if (tradeinfo != null) {
		try {
		    tradeinfo.close();
		} catch (SQLException e) {
		    e.printStackTrace();
		}
	    }
	}
	// After an SQL error, whatever the map holds so far is returned.
	return map;
    }

}
