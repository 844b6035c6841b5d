/*
 * Brings the plug-in up in a fixed order, then serves as the hub that other classes reach through
 * getInstance and the getters. onEnable registers the modes before it loads the locale, because
 * addMode fills modeLocale with each created mode's texts for LocaleManager.load, and it opens the
 * database connection before setupDB runs. whoIsEnabled records every registered mode in
 * registration order, whether that mode is on or off, while modes holds an instance only for modes
 * that are on and have a maker. If any step in the try block throws, onEnable returns before the
 * command and the listener are registered.
 */
package me.Quarilor.TradeMe;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import me.Quarilor.TradeMe.Containers.AmountClickAction;
import me.Quarilor.TradeMe.Containers.Amounts;
import me.Quarilor.TradeMe.Containers.TradeAction;
import me.Quarilor.TradeMe.Containers.TradeModeInterface;
import me.Quarilor.TradeMe.Locale.LC;
import me.Quarilor.TradeMe.Locale.LocaleManager;
import me.Quarilor.TradeMe.SpecialActionPack.BeastTokensUtil;
import me.Quarilor.TradeMe.SpecialActionPack.JobsPointsUtil;
import me.Quarilor.TradeMe.SpecialActionPack.JobsUtil;
import me.Quarilor.TradeMe.SpecialActionPack.MMOCoreAttributesUtil;
import me.Quarilor.TradeMe.SpecialActionPack.MMOCoreSkillPointsUtil;
import me.Quarilor.TradeMe.SpecialActionPack.McMMOUtil;
import me.Quarilor.TradeMe.SpecialActionPack.MyPetUtil;
import me.Quarilor.TradeMe.SpecialActionPack.ResidenceUtil;
import me.Quarilor.TradeMe.commands.CommandHandler;
import me.Quarilor.TradeMe.dataBaseStuff.DataBaseManager;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in: loads config.yml and the locale file, registers the trade modes whose plug-ins are
 * present, opens the trade log and registers the command and the listener.
 */
public class TradeMe extends JavaPlugin {
	/**
	 * Set in onEnable and null until then.
	 */
	private static TradeMe instance;
	private YamlConfiguration cfg;
	private ConfigManager configManager;
	private LocaleManager lm;
	private Util util;
	private Buttons buttons;
	private Counter counter;
	private DataBaseManager dataBaseManager;
	private Connection connection;
	/**
	 * Insertion order is the order of registerModes, so getEnabledModes and the startup message
	 * list the modes in that order.
	 */
	private LinkedHashMap<TradeAction, Boolean> whoIsEnabled = new LinkedHashMap<TradeAction, Boolean>();
	private HashMap<String, TradeModeInterface> modes = new HashMap<String, TradeModeInterface>();
	private LinkedHashMap<String, HashMap<String, Object>> modeLocale = new LinkedHashMap<String, HashMap<String, Object>>();

	public static TradeMe getInstance() {
		return instance;
	}

	@Override
	public void onEnable() {
		instance = this;
		// Any exception here, such as a failed database connection, stops enabling: the stack
		// trace is printed and neither the command nor the listener gets registered.
		try {
			File file = new File(getDataFolder(), "config.yml");
			// saveResource with false copies the bundled default only when no config.yml exists,
			// so an edited file is kept.
			if (!file.exists())
				saveResource("config.yml", false);
			cfg = YamlConfiguration.loadConfiguration(file);
			configManager = new ConfigManager();
			configManager.load(cfg);
			util = new Util(this);
			buttons = new Buttons(this);
			counter = new Counter(this);
			dataBaseManager = new DataBaseManager(this);
			// Must run before lm.load, which receives the modeLocale map that addMode fills.
			registerModes();
			lm = new LocaleManager(this);
			lm.load(modeLocale);
			connection = connect();
			dataBaseManager.setupDB();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		getCommand("trademe").setExecutor(new CommandHandler(this));
		getServer().getPluginManager().registerEvents(new TradeListener(this), this);
		List<String> names = new ArrayList<String>();
		for (TradeAction one : getEnabledModes())
			names.add(one.getName());
		Bukkit.getConsoleSender().sendMessage("[TradeMe] Enabled with modes: " + String.join(", ", names));
	}

	@Override
	public void onDisable() {
		try {
			// Null when onEnable stopped before connect.
			if (connection != null)
				connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * SQLite in the data folder, or MySQL with the host, port, database, user and password of
	 * DataBase.MySQL.
	 */
	private Connection connect() throws SQLException {
		if (!cfg.getString("DataBase.DataBaseType", "sqlite").equalsIgnoreCase("mysql"))
			return DriverManager.getConnection("jdbc:sqlite:" + new File(getDataFolder(), "TradeMe.db").getPath());
		return DriverManager.getConnection("jdbc:mariadb://" + cfg.getString("DataBase.MySQL.Host", "localhost") + ":" + cfg.getInt("DataBase.MySQL.Port", 3306) + "/"
			+ cfg.getString("DataBase.MySQL.Database"), cfg.getString("DataBase.MySQL.User"), cfg.getString("DataBase.MySQL.Password"));
	}

	private void registerModes() {
		// Item and NONE have no maker, so they are only recorded in whoIsEnabled and get("Item")
		// returns null.
		addMode(new TradeAction("Item", null, false), null);
		addMode(new TradeAction("NONE", null, false), null);
		addMode(new TradeAction("JobsPoints", AmountClickAction.Amounts, false), JobsPointsUtil::new);
		// The third argument is what isMap reports for the mode; it is true here for Jobs, McMMO
		// and Residence.
		addMode(new TradeAction("Jobs", AmountClickAction.Amounts, true), JobsUtil::new);
		addMode(new TradeAction("McMMO", AmountClickAction.Amounts, true), McMMOUtil::new);
		addMode(new TradeAction("MyPet", AmountClickAction.Confirm, false), MyPetUtil::new);
		addMode(new TradeAction("Residence", AmountClickAction.Confirm, true), ResidenceUtil::new);
		addMode(new TradeAction("MMOCoreAttributes", AmountClickAction.Amounts, false), MMOCoreAttributesUtil::new);
		addMode(new TradeAction("MMOCoreSkillPoints", AmountClickAction.Amounts, false), MMOCoreSkillPointsUtil::new);
		addMode(new TradeAction("BeastTokens", AmountClickAction.Amounts, false), BeastTokensUtil::new);
	}

	/**
	 * A mode is on when its plug-in is present and Modes.<name> is true. The mode is created after
	 * it is put in the registry, so that it may switch itself off while it loads.
	 */
	private void addMode(TradeAction action, BiFunction<TradeMe, String, TradeModeInterface> maker) {
		String name = action.getName();
		// A missing Modes.<name> key reads as false, so a mode is off unless the config turns it
		// on, even when its plug-in is present.
		whoIsEnabled.put(action, isPresent(name) && cfg.getBoolean("Modes." + name));
		// Modes that are off keep their false entry, so getWhoIsEnabledMap and isMap still see
		// them.
		if (!whoIsEnabled.get(action) || maker == null)
			return;
		TradeModeInterface mode = maker.apply(this, name);
		mode.getAmountButtons();
		mode.getOfferButtons();
		mode.getOfferedTradeButton();
		List<?> amounts = cfg.getList("Amounts." + name);
		// Config steps apply only to modes whose click action is Amounts, and only from a list of
		// exactly four entries. For example, Amounts.Jobs: [1, 10, 100, 1000] becomes steps 1.0,
		// 10.0, 100.0 and 1000.0. An entry that is not a number throws ClassCastException, which
		// ends onEnable through its catch.
		if (action.getAmountClickAction() == AmountClickAction.Amounts && amounts != null && amounts.size() == 4) {
			double[] steps = new double[4];
			for (int i = 0; i < 4; i++)
				steps[i] = ((Number) amounts.get(i)).doubleValue();
			mode.setAmounts(new Amounts(steps));
		}
		// Only modes that were created add their locale maps.
		modeLocale.put(name, mode.getLocale());
		modes.put(name, mode);
	}

	/**
	 * Whether the plug-in a mode works with is running; the item fields and the empty toggle need
	 * none.
	 */
	public boolean isPresent(String mode) {
		if (mode.equals("Item") || mode.equals("NONE"))
			return true;
		// MMOCoreAttributes and MMOCoreSkillPoints need MMOCore, JobsPoints needs Jobs and McMMO
		// needs mcMMO. Any other name, such as MyPet, must itself be the plug-in's name.
		String needed = mode.startsWith("MMOCore") ? "MMOCore" : mode.startsWith("Jobs") ? "Jobs" : mode.equals("McMMO") ? "mcMMO" : mode;
		return getServer().getPluginManager().getPlugin(needed) != null;
	}

	public Map<TradeAction, Boolean> getWhoIsEnabledMap() {
		return whoIsEnabled;
	}

	/**
	 * Builds a new list on each call, in registration order.
	 */
	public List<TradeAction> getEnabledModes() {
		List<TradeAction> enabled = new ArrayList<TradeAction>();
		for (TradeAction one : whoIsEnabled.keySet()) {
			if (whoIsEnabled.get(one))
				enabled.add(one);
		}
		return enabled;
	}

	/**
	 * Stores a new key with no click action and a map flag of false; whether it replaces the
	 * registered entry depends on TradeAction's equality.
	 */
	public void setEnable(String mode, boolean enable) {
		whoIsEnabled.put(new TradeAction(mode, null, false), enable);
	}

	public TradeModeInterface get(String mode) {
		return modes.get(mode);
	}

	public boolean isMap(String mode) {
		// The name match is exact and case-sensitive; unknown names give false.
		for (TradeAction one : whoIsEnabled.keySet()) {
			if (one.getName().equals(mode))
				return one.isMap();
		}
		return false;
	}

	public String getMsg(LC lc, Object... variables) {
		return lm.get(lc.getPath(), variables);
	}

	public String getMessage(String path) {
		return lm.get(path);
	}

	public String getMessage(String mode, String path, Object... variables) {
		// Mode texts live under Modes.<mode>; for example, mode Jobs and path Name look up
		// Modes.Jobs.Name.
		return lm.get("Modes." + mode + "." + path, variables);
	}

	public String getMessageListAsString(String mode, String path, Object... variables) {
		return getMessage(mode, path, variables);
	}

	public void sendMessage(CommandSender sender, LC lc, Object... variables) {
		// Every message sent this way starts with the info prefix text.
		sender.sendMessage(getMsg(LC.info_prefix) + getMsg(lc, variables));
	}

	public YamlConfiguration getCFG() {
		return cfg;
	}

	public ConfigManager getConfigManager() {
		return configManager;
	}

	public LocaleManager getLM() {
		return lm;
	}

	public Util getUtil() {
		return util;
	}

	public Buttons getButtons() {
		return buttons;
	}

	public Counter getCounter() {
		return counter;
	}

	public DataBaseManager getDataBaseManager() {
		return dataBaseManager;
	}

	/**
	 * Null if onEnable failed before connecting.
	 */
	public Connection getC() {
		return connection;
	}
}
