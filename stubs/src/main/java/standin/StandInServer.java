// Stand-in server runtime: a small 1.12-style server that loads plug-ins, ticks, and runs console lines.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server {
	/** The stand-in plug-ins a world file may name, and their main classes. */
	static final Map<String, String> STAND_INS = new LinkedHashMap<>();

	static {
		STAND_INS.put("CMILib", "net.Quarilor.CMILib.CMILib");
		STAND_INS.put("Jobs", "com.gamingmesh.jobs.Jobs");
		STAND_INS.put("mcMMO", "com.gmail.nossr50.mcMMO");
		STAND_INS.put("MyPet", "de.Keyle.MyPet.MyPetPlugin");
		STAND_INS.put("Residence", "com.bekvon.bukkit.residence.Residence");
		STAND_INS.put("WorldGuard", "com.sk89q.worldguard.bukkit.WorldGuardPlugin");
		STAND_INS.put("MMOCore", "net.Indyuce.mmocore.MMOCore");
		STAND_INS.put("BeastTokens", "me.mraxetv.beasttokens.BeastTokens");
	}

	private static StandInServer current;

	private final File root;
	private final Map<String, Object> worldData;
	private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
	private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
	private final StandInConsole console = new StandInConsole(this);
	private final StandInPluginManager pluginManager = new StandInPluginManager(this);
	private final StandInScheduler scheduler = new StandInScheduler(this);
	private final Logger logger;
	private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
	private final List<JavaPlugin> loadOrder = new ArrayList<>();
	private final List<JavaPlugin> enabled = new ArrayList<>();
	private final List<URLClassLoader> loaders = new ArrayList<>();
	private final List<String> log = new ArrayList<>();
	private Consumer<String> sink = System.out::println;
	private List<String> capture;
	private boolean running = true;

	private StandInServer(File root, Map<String, Object> worldData) {
		this.root = root.getAbsoluteFile();
		this.worldData = worldData;
		this.logger = new Logger("StandInServer", null) {
		};
		logger.setUseParentHandlers(false);
		logger.setLevel(Level.INFO);
		logger.addHandler(new Handler() {
			private final SimpleFormatter formatter = new SimpleFormatter();

			@Override
			public void publish(LogRecord record) {
				if (record.getLevel().intValue() < Level.INFO.intValue())
					return;
				String level = record.getLevel() == Level.INFO ? "" : record.getLevel() == Level.WARNING ? "WARN: " : record.getLevel() == Level.SEVERE ? "ERROR: " : record.getLevel() + ": ";
				printLines("[console] " + level, formatter.formatMessage(record));
				if (record.getThrown() != null)
					printTrace(record.getThrown());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	// ---- starting and stopping

	/**
	 * Reads the world file, makes this the running server, creates the worlds and the online
	 * players, loads the stand-in plug-ins (CMILib and the world file's "plugins"), the jars in
	 * root/plugins and the extra plug-ins (jars or class directories with a plugin.yml), and
	 * enables them: stand-ins first, then the others in dependency order.
	 */
	public static StandInServer start(File worldFile, File root, File... extraPlugins) throws IOException {
		StandInServer server = new StandInServer(root, WorldFile.read(worldFile));
		current = server;
		Bukkit.setServer(server);
		server.createWorldsAndPlayers();
		server.loadPlugins(extraPlugins);
		server.enablePlugins();
		return server;
	}

	/** The running server, or null. */
	public static StandInServer get() {
		return current;
	}

	/** Disables the plug-ins in reverse order, cancels their tasks and clears Bukkit's server. */
	public void stop() {
		if (!running)
			return;
		running = false;
		for (int i = enabled.size() - 1; i >= 0; i--) {
			JavaPlugin plugin = enabled.get(i);
			try {
				plugin.setEnabled(false);
				print("[console] Disabled " + plugin.getName());
			} catch (Throwable e) {
				printError("Error occurred while disabling " + plugin.getDescription().getFullName(), e);
			}
			scheduler.cancelTasks(plugin);
			pluginManager.unregister(plugin);
		}
		enabled.clear();
		scheduler.cancelAll();
		for (URLClassLoader loader : loaders) {
			try {
				loader.close();
			} catch (IOException e) {
			}
		}
		if (Bukkit.getServer() == this)
			Bukkit.setServer(null);
		if (current == this)
			current = null;
	}

	private void createWorldsAndPlayers() {
		List<String> names = WorldFile.strings(worldData.get("worlds"));
		if (names.isEmpty())
			names.add("world");
		for (String name : names)
			worlds.put(name, new StandInWorld(name));
		for (Map.Entry<String, Map<String, Object>> e : getPlayerData().entrySet()) {
			String name = e.getKey();
			String what = "World file, player " + name;
			Map<String, Object> spec = e.getValue();
			String worldName = spec.get("world") == null ? names.get(0) : String.valueOf(spec.get("world"));
			StandInWorld world = worlds.computeIfAbsent(worldName, StandInWorld::new);
			StandInPlayer player = new StandInPlayer(this, name, WorldFile.location(world, spec.get("location"), what));
			player.setGameMode(WorldFile.gameMode(spec.get("gamemode"), what));
			player.setOp(Boolean.TRUE.equals(spec.get("op")));
			player.permissionSet().addAll(WorldFile.strings(spec.get("permissions")));
			player.metadataSet().addAll(WorldFile.strings(spec.get("metadata")));
			if (spec.get("displayname") != null)
				player.setDisplayName(WorldFile.color(String.valueOf(spec.get("displayname"))));
			Object items = spec.get("items");
			if (items instanceof List) {
				int n = 0;
				for (Object one : (List<?>) items) {
					String itemWhat = what + ", item " + (++n);
					Map<String, Object> itemSpec = WorldFile.map(one);
					ItemStack item = WorldFile.item(itemSpec, itemWhat);
					if (itemSpec.get("slot") == null) {
						if (!player.getInventory().addItem(item).isEmpty())
							throw new IllegalArgumentException(itemWhat + ": the inventory is full");
					} else {
						int slot = ((Number) itemSpec.get("slot")).intValue();
						if (slot < 0 || slot > 35)
							throw new IllegalArgumentException(itemWhat + ": slot must be 0-35");
						player.getInventory().setItem(slot, item);
					}
				}
			}
			players.put(name, player);
		}
	}

	private void loadPlugins(File... extraPlugins) {
		Set<String> names = new java.util.LinkedHashSet<>();
		names.add("CMILib");
		names.addAll(WorldFile.strings(worldData.get("plugins")));
		for (String name : names) {
			String className = STAND_INS.get(name);
			if (className == null) {
				print("[console] ERROR: Unknown stand-in plug-in '" + name + "' in the world file; known: " + STAND_INS.keySet());
				continue;
			}
			Class<?> main;
			try {
				main = Class.forName(className, true, StandInServer.class.getClassLoader());
			} catch (ClassNotFoundException | LinkageError e) {
				print("[console] ERROR: Could not load stand-in plug-in " + name + ": class " + className + " is missing (" + e + ")");
				continue;
			}
			JavaPlugin plugin = create(main, new PluginDescriptionFile(name, "stand-in", className), null);
			if (plugin != null)
				loadOrder.add(plugin);
		}
		for (JavaPlugin plugin : loadOrder)
			pluginManager.addPlugin(plugin);

		List<File> files = new ArrayList<>();
		File[] jars = new File(root, "plugins").listFiles((dir, n) -> n.endsWith(".jar"));
		if (jars != null) {
			Arrays.sort(jars);
			files.addAll(Arrays.asList(jars));
		}
		if (extraPlugins != null)
			files.addAll(Arrays.asList(extraPlugins));
		Set<String> done = new HashSet<>();
		for (JavaPlugin one : loadOrder)
			done.add(one.getName());
		Map<String, PluginDescriptionFile> descriptions = new LinkedHashMap<>();
		Map<String, File> fileOf = new LinkedHashMap<>();
		for (File file : files) {
			PluginDescriptionFile description;
			try {
				description = readDescription(file);
			} catch (IOException | InvalidDescriptionException e) {
				printError("Could not load '" + file + "': invalid plugin.yml", e);
				continue;
			}
			if (done.contains(description.getName()) || descriptions.containsKey(description.getName())) {
				print("[console] ERROR: Ambiguous plugin name '" + description.getName() + "' for " + file);
				continue;
			}
			descriptions.put(description.getName(), description);
			fileOf.put(description.getName(), file);
		}

		// Dependency order: a plug-in comes after its depend and its present softdepend.
		boolean removed = true;
		while (removed) {
			removed = false;
			for (PluginDescriptionFile description : new ArrayList<>(descriptions.values())) {
				for (String dep : description.getDepend()) {
					if (!done.contains(dep) && !descriptions.containsKey(dep)) {
						print("[console] ERROR: Could not load '" + fileOf.get(description.getName()) + "': Unknown dependency " + dep);
						descriptions.remove(description.getName());
						removed = true;
						break;
					}
				}
			}
		}
		// The loadbefore entries of plugin.yml are not read, so unlike Bukkit they do not move a
		// plug-in ahead of the ones it names.
		List<PluginDescriptionFile> ordered = new ArrayList<>();
		List<PluginDescriptionFile> pending = new ArrayList<>(descriptions.values());
		Set<String> placed = new HashSet<>(done);
		boolean progress = true;
		while (!pending.isEmpty() && progress) {
			progress = false;
			for (PluginDescriptionFile description : new ArrayList<>(pending)) {
				boolean ready = placed.containsAll(description.getDepend());
				for (String soft : description.getSoftDepend())
					if (descriptions.containsKey(soft) && !placed.contains(soft))
						ready = false;
				if (ready) {
					pending.remove(description);
					placed.add(description.getName());
					ordered.add(description);
					progress = true;
				}
			}
		}
		for (PluginDescriptionFile description : pending)
			print("[console] ERROR: Could not load '" + fileOf.get(description.getName()) + "': circular dependency");

		for (PluginDescriptionFile description : ordered) {
			File file = fileOf.get(description.getName());
			if (!done.containsAll(description.getDepend())) {
				print("[console] ERROR: Could not load '" + file + "': a dependency did not load");
				continue;
			}
			Class<?> main;
			try {
				// Each jar gets its own loader whose parent is the server's, so a plug-in cannot
				// reach another jar plug-in's classes, where Bukkit's plug-in loaders look classes
				// up across all loaded plug-ins.
				URLClassLoader loader = new URLClassLoader(new URL[] { file.getAbsoluteFile().toURI().toURL() }, StandInServer.class.getClassLoader());
				loaders.add(loader);
				main = Class.forName(description.getMain(), true, loader);
			} catch (IOException | ClassNotFoundException | LinkageError e) {
				printError("Could not load '" + file + "': cannot find main class " + description.getMain(), e);
				continue;
			}
			JavaPlugin plugin = create(main, description, file);
			if (plugin == null)
				continue;
			done.add(plugin.getName());
			loadOrder.add(plugin);
			pluginManager.addPlugin(plugin);
			registerCommands(plugin);
		}

		for (JavaPlugin plugin : loadOrder) {
			try {
				plugin.onLoad();
			} catch (Throwable e) {
				printError("Error occurred while loading " + plugin.getDescription().getFullName(), e);
			}
		}
	}

	private JavaPlugin create(Class<?> main, PluginDescriptionFile description, File file) {
		if (!JavaPlugin.class.isAssignableFrom(main)) {
			print("[console] ERROR: Main class " + main.getName() + " of " + description.getName() + " does not extend JavaPlugin");
			return null;
		}
		try {
			JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
			plugin.init(this, description, new File(new File(root, "plugins"), description.getName()), file);
			return plugin;
		} catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
			printError("Could not create " + description.getFullName(), e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e);
			return null;
		}
	}

	private static PluginDescriptionFile readDescription(File file) throws IOException, InvalidDescriptionException {
		if (file.isDirectory()) {
			File yml = new File(file, "plugin.yml");
			if (!yml.isFile())
				throw new InvalidDescriptionException("Directory does not contain plugin.yml");
			try (InputStream in = new FileInputStream(yml)) {
				return new PluginDescriptionFile(in);
			}
		}
		try (ZipFile zip = new ZipFile(file)) {
			ZipEntry entry = zip.getEntry("plugin.yml");
			if (entry == null)
				throw new InvalidDescriptionException("Jar does not contain plugin.yml");
			try (InputStream in = zip.getInputStream(entry)) {
				return new PluginDescriptionFile(in);
			}
		}
	}

	private void registerCommands(JavaPlugin plugin) {
		for (Map.Entry<String, Map<String, Object>> e : plugin.getDescription().getCommands().entrySet()) {
			Map<String, Object> props = e.getValue();
			PluginCommand command = new PluginCommand(e.getKey(), plugin);
			// Only usage and aliases are taken from plugin.yml; description, permission and
			// permission-message are not set, so a permission named there is not checked when the
			// command runs, unlike Bukkit.
			if (props.get("usage") != null)
				command.setUsage(String.valueOf(props.get("usage")));
			String name = e.getKey().toLowerCase(Locale.ENGLISH);
			commands.putIfAbsent(name, command);
			commands.putIfAbsent(plugin.getName().toLowerCase(Locale.ENGLISH) + ":" + name, command);
			for (String alias : WorldFile.strings(props.get("aliases")))
				commands.putIfAbsent(alias.toLowerCase(Locale.ENGLISH), command);
		}
	}

	private void enablePlugins() {
		for (JavaPlugin plugin : loadOrder) {
			enabled.add(plugin);
			try {
				plugin.setEnabled(true);
				print("[console] Enabled " + plugin.getName() + " " + plugin.getDescription().getVersion());
			} catch (Throwable e) {
				printError("Error occurred while enabling " + plugin.getDescription().getFullName(), e);
			}
		}
	}

	// ---- output

	/** Where printed lines go besides execute's result (standard output by default). */
	public void setSink(Consumer<String> sink) {
		this.sink = sink == null ? line -> {
		} : sink;
	}

	/** Every line printed since the start. */
	public List<String> getLog() {
		return Collections.unmodifiableList(log);
	}

	/** Prints one line, colour codes stripped. */
	void print(String line) {
		String text = ChatColor.stripColor(line);
		log.add(text);
		if (capture != null)
			capture.add(text);
		sink.accept(text);
	}

	/** Prints each line of the text with the prefix. */
	void printLines(String prefix, String text) {
		for (String line : String.valueOf(text).split("\n", -1))
			print(prefix + line);
	}

	void printError(String message, Throwable e) {
		print("[console] ERROR: " + message);
		if (e != null)
			printTrace(e);
	}

	private void printTrace(Throwable e) {
		StringWriter out = new StringWriter();
		e.printStackTrace(new PrintWriter(out));
		for (String line : out.toString().split("\\R"))
			print("[console] " + line);
	}

	/** "DIAMOND:0 x16" with ' "name"' and ' [lore1 | lore2]' when present. */
	static String describe(ItemStack item) {
		StringBuilder sb = new StringBuilder(item.getType().name()).append(':').append(item.getDurability()).append(" x").append(item.getAmount());
		if (item.hasItemMeta()) {
			ItemMeta meta = item.getItemMeta();
			if (meta.hasDisplayName())
				sb.append(" \"").append(meta.getDisplayName()).append('"');
			if (meta.hasLore())
				sb.append(" [").append(String.join(" | ", meta.getLore())).append(']');
		}
		return ChatColor.stripColor(sb.toString());
	}

	// ---- console lines

	/** Runs one console line and returns the lines it printed (also those of ticks it ran). */
	public List<String> execute(String line) {
		List<String> out = new ArrayList<>();
		List<String> outer = capture;
		capture = out;
		try {
			run(line.trim());
		} catch (RuntimeException e) {
			printError("Could not run '" + line + "'", e);
		} finally {
			capture = outer;
			if (outer != null)
				outer.addAll(out);
		}
		return out;
	}

	private void run(String line) {
		if (line.isEmpty() || line.startsWith("#"))
			return;
		String[] words = line.split("\\s+", 2);
		String first = words[0];
		String rest = words.length > 1 ? words[1].trim() : "";
		if (first.equals("tick")) {
			tick(rest.isEmpty() ? 1 : Integer.parseInt(rest));
			return;
		}
		if (first.equals("quit")) {
			stop();
			return;
		}
		if (first.equals("console")) {
			if (!rest.startsWith("/"))
				print("[console] Usage: console /<command> [args]");
			else
				dispatch(console, rest.substring(1));
			return;
		}
		StandInPlayer player = (StandInPlayer) getPlayerExact(first);
		if (player == null) {
			print("[console] Unknown player or action: " + first);
			return;
		}
		if (rest.startsWith("/")) {
			dispatch(player, rest.substring(1));
			return;
		}
		String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
		String action = args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);
		switch (action) {
		case "click":
			click(player, args);
			break;
		case "close":
			player.closeInventory();
			break;
		case "hit":
			hit(player, args);
			break;
		case "show":
			show(player);
			break;
		default:
			print("[console] Unknown action '" + rest + "'; use /<command>, click <slot> [left|right|shift|shiftright|middle], close, hit <player>, show");
		}
	}

	/** Runs a command line (without the slash) as the sender. */
	private boolean dispatch(CommandSender sender, String commandLine) {
		// No PlayerCommandPreprocessEvent or ServerCommandEvent is fired before the command runs,
		// as Bukkit does, so listeners cannot change or cancel it.
		String[] parts = commandLine.split(" ");
		String label = parts[0].toLowerCase(Locale.ENGLISH);
		PluginCommand command = commands.get(label);
		if (command == null || label.isEmpty()) {
			sender.sendMessage("Unknown command");
			return false;
		}
		try {
			command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
		} catch (Throwable e) {
			printError("Unhandled exception executing command '" + commandLine + "' in plugin " + command.getPlugin().getDescription().getFullName(), e);
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
		}
		return true;
	}

	private static ClickType clickType(String word) {
		switch (word) {
		case "left":
			return ClickType.LEFT;
		case "right":
			return ClickType.RIGHT;
		case "shift":
		case "shiftleft":
			return ClickType.SHIFT_LEFT;
		case "shiftright":
			return ClickType.SHIFT_RIGHT;
		case "middle":
			return ClickType.MIDDLE;
		default:
			return null;
		}
	}

	private void click(StandInPlayer player, String[] args) {
		StandInView view = player.getOpenView();
		if (view == null) {
			print("[" + player.getName() + "] No window is open");
			return;
		}
		int slot;
		try {
			slot = Integer.parseInt(args.length > 1 ? args[1] : "");
		} catch (NumberFormatException e) {
			print("[console] Usage: <player> click <slot> [left|right|shift|shiftright|middle]");
			return;
		}
		if (slot < 0 || slot >= view.countSlots()) {
			print("[" + player.getName() + "] No slot " + slot + " in this window");
			return;
		}
		ClickType type = clickType(args.length > 2 ? args[2].toLowerCase(Locale.ROOT) : "left");
		if (type == null) {
			print("[console] Unknown click type '" + args[2] + "'; use left, right, shift, shiftright or middle");
			return;
		}
		InventoryClickEvent event = new InventoryClickEvent(view, slot, type);
		pluginManager.callEvent(event);
		if (!event.isCancelled() && player.getOpenView() == view)
			Clicks.apply(player, view, slot, type);
	}

	private void hit(StandInPlayer player, String[] args) {
		Player damager = args.length > 1 ? getPlayerExact(args[1]) : null;
		if (damager == null) {
			print("[console] Unknown player: " + (args.length > 1 ? args[1] : "(none)"));
			return;
		}
		// The event carries no damage amount or cause, and no damage is dealt afterwards; only
		// whether a listener cancelled it is printed.
		EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, player);
		pluginManager.callEvent(event);
		print("[" + player.getName() + "|hit] by " + damager.getName() + (event.isCancelled() ? " (cancelled)" : ""));
	}

	private void show(StandInPlayer player) {
		String prefix = "[" + player.getName() + "|show] ";
		StandInView view = player.getOpenView();
		if (view == null) {
			print(prefix + "no window");
		} else {
			print(prefix + "window \"" + view.getTitle() + "\"");
			printItems(prefix, view.getTopInventory());
		}
		print(prefix + "inventory");
		printItems(prefix + "inv ", player.getInventory());
		if (player.cursor() != null)
			print(prefix + "cursor: " + describe(player.cursor()));
		for (JavaPlugin plugin : enabled) {
			if (!(plugin instanceof ShowsPlayerData) || !plugin.isEnabled())
				continue;
			try {
				List<String> lines = ((ShowsPlayerData) plugin).show(player);
				if (lines != null)
					for (String line : lines)
						printLines("[" + player.getName() + "|" + plugin.getName() + "] ", line);
			} catch (Throwable e) {
				printError(plugin.getName() + " failed to show " + player.getName(), e);
			}
		}
	}

	/** Prints "<prefix><slot>: <item>" for each filled slot. */
	private void printItems(String prefix, Inventory inv) {
		for (int i = 0; i < inv.getSize(); i++)
			if (inv.getItem(i) != null)
				print(prefix + i + ": " + describe(inv.getItem(i)));
	}

	/** Runs n server ticks (the scheduler's due tasks). */
	public void tick(int n) {
		for (int i = 0; i < n && running; i++)
			scheduler.tick();
	}

	// ---- world file data

	/** The whole parsed world file. */
	public Map<String, Object> getWorldData() {
		return worldData;
	}

	/** Each player's section of the world file (an empty map if none), by the player's name. */
	public Map<String, Map<String, Object>> getPlayerData() {
		Map<String, Map<String, Object>> data = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : WorldFile.map(worldData.get("players")).entrySet())
			data.put(e.getKey(), WorldFile.map(e.getValue()));
		return data;
	}

	// ---- Server

	@Override
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		// A snapshot copy here, where Bukkit returns an unmodifiable live view that follows
		// players joining and leaving.
		return List.copyOf(players.values());
	}

	@Override
	public Player getPlayer(String name) {
		// Only a case-insensitive exact name matches here; Bukkit falls back to the online player
		// whose name most closely starts with the given text.
		return getPlayerExact(name);
	}

	@Override
	public Player getPlayerExact(String name) {
		if (name == null)
			return null;
		for (StandInPlayer one : players.values())
			if (one.getName().equalsIgnoreCase(name))
				return one;
		return null;
	}

	@Override
	public Player getPlayer(UUID id) {
		for (StandInPlayer one : players.values())
			if (one.getUniqueId().equals(id))
				return one;
		return null;
	}

	@Override
	public World getWorld(String name) {
		// Case-sensitive here; Bukkit looks worlds up by lower-cased name.
		return worlds.get(name);
	}

	@Override
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		// The owner argument is not used here; Bukkit records it as the inventory's holder.
		if (size % 9 != 0 || size <= 0)
			throw new IllegalArgumentException("Chests must have a size that is a multiple of 9!");
		return new StandInInventory(size, title == null ? "Chest" : title);
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		return name == null ? null : commands.get(name.toLowerCase(Locale.ENGLISH));
	}
}
