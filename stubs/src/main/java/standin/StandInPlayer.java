// Stand-in server runtime: an online player of the world file; what the server sends prints as "[Name] text".
package standin;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.nio.charset.StandardCharsets;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer implements Player {
	private final StandInServer server;
	private final String name;
	private final UUID uuid;
	private final StandInPlayerInventory inventory;
	private final StandInView ownView;
	private final Set<String> permissions = new HashSet<>();
	private final Set<String> metadata = new HashSet<>();
	private final Location location;
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean op;
	private String displayName;
	private ItemStack cursor;
	private StandInView openView;
	private boolean closing;

	StandInPlayer(StandInServer server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.uuid = uuidOf(name);
		this.location = location;
		this.displayName = name;
		this.inventory = new StandInPlayerInventory();
		this.ownView = new StandInView(this, new StandInInventory(5, "container.crafting"), false);
	}

	/** The offline-mode UUID of a name. */
	public static UUID uuidOf(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	StandInServer getStandInServer() {
		return server;
	}

	/** The open window, or null. */
	StandInView getOpenView() {
		return openView;
	}

	Set<String> permissionSet() {
		return permissions;
	}

	Set<String> metadataSet() {
		return metadata;
	}

	// ---- Entity

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public Location getLocation() {
		return location.clone();
	}

	@Override
	public World getWorld() {
		return location.getWorld();
	}

	@Override
	public String getName() {
		return name;
	}

	/** Keys listed under the player's "metadata" in the world file (e.g. NPC). */
	@Override
	public boolean hasMetadata(String metadataKey) {
		return metadata.contains(metadataKey);
	}

	// ---- HumanEntity

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public ItemStack getItemOnCursor() {
		if (StandInInventory.isEmpty(cursor))
			cursor = null;
		return cursor == null ? new ItemStack(Material.AIR, 0) : cursor;
	}

	@Override
	public void setItemOnCursor(ItemStack item) {
		cursor = StandInInventory.isEmpty(item) ? null : item.clone();
	}

	/** The cursor stack itself, or null when empty. */
	ItemStack cursor() {
		if (StandInInventory.isEmpty(cursor))
			cursor = null;
		return cursor;
	}

	void cursor(ItemStack item) {
		cursor = StandInInventory.isEmpty(item) ? null : item;
	}

	@Override
	public InventoryView openInventory(Inventory inv) {
		// No InventoryOpenEvent is fired here, unlike Bukkit, where a listener can cancel the
		// opening.
		if (openView != null)
			closeInventory();
		StandInView view = new StandInView(this, inv, true);
		openView = view;
		return view;
	}

	@Override
	public InventoryView getOpenInventory() {
		return openView == null ? ownView : openView;
	}

	/** Fires InventoryCloseEvent, then puts an item left on the cursor back into the inventory. */
	@Override
	public void closeInventory() {
		StandInView view = openView;
		if (view == null || closing)
			return;
		closing = true;
		try {
			server.getPluginManager().callEvent(new InventoryCloseEvent(view));
		} finally {
			closing = false;
		}
		if (openView == view)
			openView = null;
		ItemStack held = cursor();
		if (held != null) {
			cursor = null;
			for (ItemStack rest : inventory.addItem(held).values())
				server.print("[" + name + "|drop] " + StandInServer.describe(rest));
		}
	}

	@Override
	public GameMode getGameMode() {
		return gameMode;
	}

	@Override
	public void setGameMode(GameMode mode) {
		if (mode == null)
			throw new IllegalArgumentException("Mode cannot be null");
		this.gameMode = mode;
	}

	// ---- CommandSender

	@Override
	public void sendMessage(String message) {
		server.printLines("[" + name + "] ", message);
	}

	/** Operators have every permission; others those the world file lists. */
	@Override
	public boolean hasPermission(String perm) {
		// Unlike Bukkit, an operator here also gets permissions declared with default false, and a
		// non-operator does not get ones declared with default true.
		return op || permissions.contains(perm);
	}

	@Override
	public void setOp(boolean value) {
		this.op = value;
	}

	// ---- OfflinePlayer and Player

	@Override
	public boolean isOnline() {
		return true;
	}

	@Override
	public Player getPlayer() {
		return this;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public void setDisplayName(String name) {
		this.displayName = name == null ? this.name : name;
	}

	/**
	 * Does nothing here; Bukkit resends the inventory contents to the client.
	 */
	@Override
	public void updateInventory() {
	}

	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		// Location, volume and pitch are ignored and only the sound name is printed, where Bukkit
		// sends the sound to the client.
		if (sound != null)
			server.print("[" + name + "|sound] " + sound.name());
	}

	@Override
	public void sendActionBar(String message) {
		server.printLines("[" + name + "|bar] ", message);
	}

	@Override
	public String toString() {
		return "StandInPlayer{name=" + name + "}";
	}
}
