/*
 * Keeps the list of active two-player trades and drives the six-row trade window that each side
 * sees. It finds a player's trade, builds the window with its close and click handlers, switches
 * the confirm buttons on and off, and copies one side's offer into the partner's view. When a
 * trade is cancelled it hands the offered items back. Trades live in the shared TradeMap list, and
 * nearly every lookup scans it by comparing a player against each trade's two sides. The confirm
 * flow runs from clickConfirm, which marks one side as accepted and starts the countdown once the
 * trade reports itself confirmed; resetConfirm undoes both sides' acceptance. Alongside this are
 * helpers that turn item lists into Base64 text, fit items into inventories, format numbers and
 * taxes, and run the ordered checks in CheckPlayers that decide whether two players may trade at
 * all.
 */
package me.Quarilor.TradeMe;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import me.Quarilor.TradeMe.Containers.OfferInfo;
import me.Quarilor.TradeMe.Containers.TradeAction;
import me.Quarilor.TradeMe.Containers.TradeMap;
import me.Quarilor.TradeMe.Containers.TradeModeInterface;
import me.Quarilor.TradeMe.Containers.TradeOffer;
import me.Quarilor.TradeMe.Containers.TradeSize;
import me.Quarilor.TradeMe.Events.TradeEndEvent;
import me.Quarilor.TradeMe.Locale.LC;

import net.Quarilor.CMILib.ActionBar.CMIActionBar;
import net.Quarilor.CMILib.CMILib;
import net.Quarilor.CMILib.Colors.CMIChatColor;
import net.Quarilor.CMILib.GUI.CMIGui;
import net.Quarilor.CMILib.GUI.CMIGuiButton;
import net.Quarilor.CMILib.GUI.GUIManager.GUIClickType;
import net.Quarilor.CMILib.GUI.GUIManager.GUIRows;
import net.Quarilor.CMILib.Items.CMIMaterial;
import net.Quarilor.CMILib.Logs.CMIDebug;
import net.Quarilor.CMILib.NBT.CMINBT;
import net.Quarilor.CMILib.RawMessages.RawMessage;
import net.Quarilor.CMILib.Version.Version;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

public class Util {
	/**
	 * Active trades. getTrade returns the first trade that contains a player, so each player is
	 * expected to appear in at most one entry. The window close handler removes the entry when a
	 * trade is cancelled.
	 */
	public List<TradeMap> TradeMap = new ArrayList<TradeMap>();
	public List<OfferInfo> AcceptList = new ArrayList<OfferInfo>();

	public Map<String, List<String>> BlockedList = new HashMap<String, List<String>>();
	public Map<UUID, Boolean> globalToggle = new HashMap<UUID, Boolean>();

	public TradeMe plugin;
	public Util(TradeMe plugin) {
		this.plugin = plugin;
	}

	/**
	 * Time of each player's last recorded damage, in epoch milliseconds, keyed by UUID.
	 * CheckPlayers subtracts it from System.currentTimeMillis to enforce the combat cool-down.
	 */
	public Map<UUID, Long> DamageTimer = new HashMap<UUID, Long>();

	/**
	 * Id of the pending title-restore task for each player, so a newer temporary title cancels the
	 * older restore instead of letting both fire.
	 */
	private HashMap<UUID, Integer> titleSched = new HashMap<UUID, Integer>();

	/**
	 * Shows a temporary window title, then schedules the standard two-name title to come back. The
	 * delay is given in milliseconds and divided by 50 to get server ticks, so 1000L becomes 20
	 * ticks. Does nothing when the player is not in a live trade.
	 */
	public void updateInventoryTitle(final Player player, final String title, Long delay) {

		if (!isTrading(player))
			return;

		// Cancels any earlier restore so that only the newest title's timer brings the normal
		// title back.
		Integer taskId = titleSched.remove(player.getUniqueId());
		if (taskId != null) {
			Bukkit.getScheduler().cancelTask(taskId);
		}

		final TradeMap trade = getTrade(player);
		final TradeOffer tradeOffer = trade.getTradeOffer(player);

		CMILib.getInstance().getReflectionManager().updateInventoryTitle(player, title);
		// Both players are taken from the caller's own offer, and that offer's order decides which
		// name appears on the left of the restored title.
		final Player p1 = tradeOffer.getP1();
		final Player p2 = tradeOffer.getP2();

		// The id returned by the scheduler is stored so that a later call can cancel this restore.
		// The task skips the restore if the trade finished in the meantime.
		titleSched.put(player.getUniqueId(), Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			public void run() {
				if (trade.isFinished()) {
					titleSched.remove(player.getUniqueId());
					return;
				}
				CMILib.getInstance().getReflectionManager().updateInventoryTitle(player, CreateInvTitle(p1, p2));
			}
		}, delay / 50L));
	}

	/**
	 * True only when the player is either side of a trade, both offers exist, and the trade is not
	 * yet finished. Only the first trade that matches the player is considered.
	 */
	public boolean isTrading(Player player) {
		if (TradeMap.isEmpty())
			return false;
		TradeOffer partnerOffer = null;

		TradeOffer ownOffer = null;

		TradeMap trade = null;

		for (TradeMap one : plugin.getUtil().TradeMap) {

			if (one.getP1().equals(player)) {

				ownOffer = one.getP1Trade();

				partnerOffer = one.getP2Trade();
				trade = one;
				break;
			}

			if (one.getP2().equals(player)) {

				ownOffer = one.getP2Trade();

				partnerOffer = one.getP1Trade();
				trade = one;
				break;
			}

		}

		if (ownOffer == null)
			return false;

		if (partnerOffer == null)
			return false;

		if (trade == null)
			return false;

		// in case trade already finished but not yet removed
		if (trade.isFinished())
			return false;

		return true;
	}

	/**
	 * Returns the player's own side of their trade, or null when they are not in one.
	 */
	public TradeOffer getTradeInfo(Player player) {

		TradeMap trade = getTrade(player);

		if (trade == null)
			return null;

		if (trade.getP1().equals(player)) {
			return trade.getP1Trade();

		} else if (trade.getP2().equals(player)) {
			return trade.getP2Trade();
		}

		return null;
	}

	/**
	 * Linear scan that returns the first trade with the player as either side, matched with
	 * Player.equals, or null if none has them.
	 */
	public TradeMap getTrade(Player player) {
		for (TradeMap one : TradeMap) {
			if (one.getP1().equals(player)) {
				return one;

			} else if (one.getP2().equals(player)) {
				return one;
			}
		}
		return null;
	}

	/**
	 * When the config flag Debug is on, sends the colour-translated message to every online player
	 * with trademe.debug. Returns true whether or not anything was sent.
	 */
	public boolean Debug(String message) {
		if (plugin.getCFG().getBoolean("Debug")) {

			for (Player pl : Bukkit.getOnlinePlayers()) {
				if (pl != null && hasPermission(pl, "trademe.debug", false))
					pl.sendMessage(ChatColor.DARK_GRAY + "[TradeMe Debug] " + ChatColor.DARK_AQUA + CMIChatColor.translate(message));
			}
			return true;
		} else
			return true;
	}

	/**
	 * An empty list gives null rather than text. Otherwise the result is Base64 text that
	 * stringToTradedItems turns back into items.
	 */
	public String tradedItemsToString(List<ItemStack> tradedItems) {
		if (tradedItems.isEmpty()) {
			return null;
		}
		return serialize(tradedItems);
	}

	/**
	 * Writes the object with Bukkit's object stream and Base64-encodes the bytes into lines. Any
	 * exception makes the result null.
	 */
	private static String serialize(Object object) {
		BukkitObjectOutputStream boos;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			boos = new BukkitObjectOutputStream(baos);
			boos.writeObject(object);
			boos.close();
			return Base64Coder.encodeLines(baos.toByteArray());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Null or empty input gives an empty list. If the data does not decode, it is read as a
	 * material name instead, so a value such as "diamond sword" yields one DIAMOND_SWORD item. An
	 * unknown name gives an empty list.
	 */
	public List<ItemStack> stringToTradedItems(String data) {
		List<ItemStack> ret = new ArrayList<>();
		if (data == null || data.isEmpty())
			return ret;

		List<ItemStack> got = deserialize(data);
		if (got == null) {
			Material mat = getMaterialByName(data);
			got = new ArrayList<>();
			if (mat != null)
				got.add(new ItemStack(mat));
		}
		return got;
	}

	/**
	 * Removes spaces from the input and underscores from each enum name, then compares them
	 * ignoring case. For example, "Diamond Sword" becomes "DiamondSword", which matches
	 * DIAMONDSWORD. The first match in enum order wins.
	 */
	private Material getMaterialByName(String matName) {

		String searchName = matName.replace(" ", "");

		for (Material one : Material.values()) {
			if (one.name().replace("_", "").equalsIgnoreCase(searchName))
				return one;
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<ItemStack> deserialize(String data) {
		List<ItemStack> ret = new ArrayList<ItemStack>();
		if (data == null)
			return ret;
		ByteArrayInputStream bais = null;
		BukkitObjectInputStream bois = null;
		try {
			bais = new ByteArrayInputStream(Base64Coder.decodeLines(data));
			bois = new BukkitObjectInputStream(bais);
			return (List<ItemStack>) bois.readObject();
		} catch (Exception e) {

			try {
				if (bois != null) {
					bois.close();
				}
			} catch (IOException e1) {
				e.printStackTrace();
			}
			return null;
		} finally {
			try {
				if (bois != null) {
					bois.close();
				}
				if (bais != null) {
					bais.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The console always passes, and players pass when they hold the node. Any other sender fails.
	 * When a player is refused and showMessage is set, they get the no-permission text with the
	 * node shown on hover, and the console is sent the same message.
	 */
	public boolean hasPermission(CommandSender sender, String perm, Boolean showMessage) {
		if (sender instanceof ConsoleCommandSender) {
			return true;
		} else {
			if (sender instanceof Player) {
				if (((Player) sender).hasPermission(perm)) {
					return true;
				} else {
					if (showMessage) {
						RawMessage rm = new RawMessage();
						rm.addText(net.Quarilor.CMILib.Locale.LC.info_NoPermission.getLocale()).addHover(perm);
						rm.show(sender);
						net.Quarilor.CMILib.Locale.LC.info_NoPermission.sendMessage(Bukkit.getServer().getConsoleSender());
					}
					return false;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * Works on a clone, so baseItem is left unchanged. A null name becomes an empty display name,
	 * an empty lore list keeps the item's existing lore, and the result is cloned once more before
	 * it is returned.
	 */
	public ItemStack makeSlotItem(ItemStack baseItem, String name, List<String> lores) {
		if (name == null)
			name = "";

		ItemStack ret = baseItem.clone();

		ItemMeta retm = ret.getItemMeta();
		if (retm != null) {
			retm.setDisplayName(name);
			if (!lores.isEmpty())
				retm.setLore(lores);
			ret.setItemMeta(retm);
		}

		return ret.clone();
	}

	/**
	 * Lore is split on the literal two characters "/n" first and on a real newline only if that is
	 * absent, so "A/nB" gives two lines. Lore of length 0 or 1 is not applied at all.
	 */
	public ItemStack makeSlotItem(ItemStack baseItem, String name, String lore) {
		ItemStack ret = baseItem.clone();
		if (name == null)
			name = "";

		List<String> newlores = new ArrayList<String>();
		if (lore.contains("/n"))
			newlores = Arrays.asList(lore.split("/n"));
		else if (lore.contains("\n"))
			newlores = Arrays.asList(lore.split("\n"));
		else
			newlores.add(lore);

		ItemMeta retm = ret.getItemMeta();
		if (retm != null) {
			retm.setDisplayName(name);
			if (lore.length() > 1)
				retm.setLore(newlores);
			ret.setItemMeta(retm);
		}

		return ret;
	}

	/**
	 * Fills the locale title template for each player with the colour-stripped display name, using
	 * the plain name when the display name is null, and passes both halves on to be padded.
	 */
	public String CreateInvTitle(Player p1, Player p2) {
		return CreateInvTitle(TradeMe.getInstance().getMsg(LC.info_guiTradeTitle, "[playerDisplayName]", p1.getDisplayName() == null ? p1.getName() : CMIChatColor.stripColor(p1.getDisplayName()), "[playerName]",
				p1.getName()),
				TradeMe.getInstance().getMsg(LC.info_guiTradeTitle, "[playerDisplayName]", p2.getDisplayName() == null ? p2.getName() : CMIChatColor.stripColor(p2.getDisplayName()), "[playerName]",
						p2.getName()));
	}

	/**
	 * Builds a 32-character title with part1 on the left and part2 on the right. A part longer
	 * than 16 characters is cut to 15 plus "~". For a 5-character part1 and a 3-character part2,
	 * 32 - 5 - 3 = 24 spaces go between them.
	 */
	public String CreateInvTitle(String part1, String part2) {
		String titleStart = "";

		if (part1.length() > 16)
			part1 = part1.substring(0, 15) + "~";
		if (part2.length() > 16)
			part2 = part2.substring(0, 15) + "~";

		int spaces = 32 - part1.length() - part2.length();
		titleStart += part1;
		for (int i = 0; i < spaces; i++) {
			titleStart += " ";
		}
		titleStart += part2;
		return titleStart;
	}

	/**
	 * Middle clicks are ignored. The owner's own side is picked by comparing the trade's first
	 * player with offer.getP1.
	 */
	public void modeClick(String Action, TradeOffer offer, GUIClickType click) {
		if (click.isMiddleClick())
			return;

		TradeMap Trade = offer.getTrade();

		TradeOffer strader;
		if (Trade.getP1().equals(offer.getP1()))
			strader = Trade.getP1Trade();
		else
			strader = Trade.getP2Trade();

		// For a map-type mode, clicking the mode that is already selected lets the mode's Switch
		// compute a new current value from the click type. Clicking any other mode only selects
		// it.
		if (plugin.isMap(Action)) {
			if (strader.getAction() == Action) {
				strader.setCurrent(Action, plugin.get(Action).Switch(strader, click));
				ConfigFile.soundTypes.switchSameMode.getSound().play(strader.getP1());
			} else {
				strader.setAction(Action);
				ConfigFile.soundTypes.selectMode.getSound().play(strader.getP1());
			}
		} else {
			strader.setAction(Action);
			ConfigFile.soundTypes.selectMode.getSound().play(strader.getP1());
		}
	}

	/**
	 * Builds p1's trade window with p2 as the partner. Closing the window cancels the trade, and
	 * each click screens the item on the cursor before the partner's view is refreshed.
	 */
	public CMIGui CreateInventory(final Player p1, final Player p2) {

		final CMIGui inv = new CMIGui(p1) {

			@Override
			public void onClose() {
				// The players start as null so the messages and event after the try block still
				// run if an exception stops it partway through.
				TradeOffer strader1 = null;
				TradeOffer strader2 = null;
				Player player1 = null;
				Player player2 = null;

				try {
					// Any return inside the try leaves the whole method, so the cancel messages
					// and the end event are skipped too.
					if (plugin.getUtil().TradeMap.isEmpty())
						return;

					if (getPlayer().hasMetadata("NPC"))
						return;

					Player player = getPlayer();

					TradeMap Trade = TradeMe.getInstance().getUtil().getTrade(player);
					if (Trade == null)
						return;

					strader1 = Trade.getP1().equals(player) ? Trade.getP1Trade() : Trade.getP2Trade();

					strader2 = Trade.getP1().equals(player) ? Trade.getP2Trade() : Trade.getP1Trade();

					// Both acceptance flags are cleared before the finished check, so even a
					// finished trade leaves neither side marked as accepted.
					strader1.setAccept(false);

					strader2.setAccept(false);

					if (Trade.isFinished())
						return;

					// player1 is the side that closed the window, taken from its own offer, and
					// player2 is the partner.
					player1 = strader1.getP1();
					player2 = strader1.getP2();

					try {
						// A trade that failed its item check returns here with no refund. An
						// exception from the check is only printed and the cancel goes on.
						if (Trade.isFailedItemCheck())
							return;
					} catch (Throwable e) {
						e.printStackTrace();
					}

					// Puts back whatever each player holds on the cursor before the offered items
					// are returned, so the held item is not left on the cursor once the windows
					// close.
					ItemStack cursorItem = player1.getItemOnCursor();
					if (cursorItem != null) {
						player1.getInventory().addItem(cursorItem);
						player1.setItemOnCursor(null);
						player1.updateInventory();
					}

					cursorItem = player2.getItemOnCursor();
					if (cursorItem != null) {
						player2.getInventory().addItem(cursorItem);
						player2.setItemOnCursor(null);
						player2.updateInventory();
					}

					// Each side gets back its own offered items: the closer from their own offer,
					// and the partner from the partner's offer.
					plugin.getUtil().giveItems(strader1.getP1(), strader1.getTradedItemsFromFirst());
					plugin.getUtil().giveItems(strader1.getP2(), strader2.getTradedItemsFromFirst());

					Trade.resetTimer();
					// The trade is removed before the partner's window is closed below. The
					// partner's close handler then finds no trade and returns early, so the items
					// are not refunded a second time.
					Util.this.TradeMap.remove(Trade);

				} catch (Throwable ex) {
					ex.printStackTrace();
				}

				if (player2 != null)
					player2.closeInventory();
				if (player1 != null)
					plugin.sendMessage(player2, LC.CanceledTrade, "[playername]", player1.getName());

				plugin.sendMessage(player1, LC.YouCanceledTrade);

				// Fired after the cancel messages, with the closer first and the partner second.
				TradeEndEvent event = new TradeEndEvent(player1, player2);
				Bukkit.getServer().getPluginManager().callEvent(event);

			}

			@Override
			public boolean click(int slot, GUIClickType click, ItemStack cursor) {

				TradeMap Trade = getTrade(p1);

				if (Trade == null)
					return true;

				TradeOffer strader1 = Trade.getTradeOffer(p1);
				TradeOffer strader2 = Trade.getTradeOffer(p2);

				if (cursor != null) {

					// Cursor checks apply only to the trade fields and to slots at or past the
					// window size, which are the player's own inventory below it.
					if (strader1.TradeFields.contains(slot) || slot >= strader1.getGui().getInv().getSize()) {

						if (!plugin.getConfigManager().BlockedItems.isEmpty()) {
							// only the material is checked
							if (!getPlayer().hasPermission("trademe.itembypass")) {
								for (CMIMaterial one : plugin.getConfigManager().BlockedItems) {
									if (one == null)
										continue;
									if (one.equals(cursor.getType())) {
										CMIActionBar.send(getPlayer(), plugin.getMsg(LC.BlacklistedItem));
										TradeMe.getInstance().getUtil().updateInventoryTitle(getPlayer(), plugin.getMsg(LC.BlacklistedItem), 1000L);
										return false;
									}
								}
							}
						}

						// Each lore line has its colours stripped, and the check is a
						// case-insensitive substring match, so a banned entry "soulbound" matches
						// a line that reads "Soulbound Item".
						if (!plugin.getConfigManager().BlockedLore.isEmpty() && !getPlayer().hasPermission("trademe.itemlorebypass")) {
							if (cursor.hasItemMeta() && cursor.getItemMeta().hasLore()) {
								for (String lore : cursor.getItemMeta().getLore()) {

									String nonColored = CMIChatColor.stripColor(lore);

									for (String bannedLore : plugin.getConfigManager().BlockedLore) {
										if (nonColored.toLowerCase().contains(bannedLore.toLowerCase())) {
											CMIActionBar.send(getPlayer(), plugin.getMsg(LC.BlacklistedItem));
											TradeMe.getInstance().getUtil().updateInventoryTitle(getPlayer(), plugin.getMsg(LC.BlacklistedItem), 1000L);
											return false;
										}
									}
								}
							}
						}

						// Refused when the cursor item carries any configured NBT key. As with the
						// other two checks, the player sees the action-bar message and a
						// one-second title (20 ticks).
						if (!plugin.getConfigManager().BlockedNbt.isEmpty() && !getPlayer().hasPermission("trademe.itemnbtbypass")) {
							CMINBT cmiNBT = new CMINBT(cursor);

							for (String bannedNbt : plugin.getConfigManager().BlockedNbt) {
								if (cmiNBT.hasNBT(bannedNbt)) {
									CMIActionBar.send(getPlayer(), plugin.getMsg(LC.BlacklistedItem));
									TradeMe.getInstance().getUtil().updateInventoryTitle(getPlayer(), plugin.getMsg(LC.BlacklistedItem), 1000L);
									return false;
								}
							}
						}
					}
				}

				if (strader1.isQuickBarLocked() && strader1.QuickBarFields.contains(slot))
					return false;

				switch (click) {
				case Left:
				case LeftShift:
				case Right:
				case RightShift:
					// Any left or right click resets both confirmations when this side has
					// accepted. When only the partner has accepted, a click on one of this side's
					// own confirm fields is left alone so it can complete the acceptance.
					if (strader1.isAccepted() || (strader2.isAccepted() && !strader1.ConfirmFields.contains(slot))) {
						// cancel accept
						plugin.getUtil().resetConfirm(Trade);
						strader1.getGui().update();
					}
					break;
				case MiddleMouse:
					// A middle click cycles the amount mode and rebuilds the amount buttons,
					// except for MAXIMUM-size trades.
					if (strader1.Size != TradeSize.MAXIMUM) {
						strader1.SwitchAction();
						plugin.getUtil().updateAmountOffer(strader1);
						ConfigFile.soundTypes.switchMode.getSound().play(strader1.getP1());
					}
					strader1.getGui().update();
					break;
				default:
					break;
				}

				// Runs on a later server tick, after this handler has returned, so the partner's
				// view is rebuilt from the inventory as the click left it.
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
					public void run() {
						strader2.updateBuyingItems();
						plugin.getUtil().SetOfferedItemsInGui(strader1, strader2);
						strader2.getGui().update();
					}

				}, 0L);

				return true;
			}

		};
		inv.setInvSize(GUIRows.r6);
		inv.setAllowShift(true);
		inv.setTitle(CreateInvTitle(p1, p2));
		inv.logClicks(true);

		return inv;
	}

	/**
	 * In each window, the owner's confirm slots get accept-off buttons wired to clickConfirm for
	 * that owner, and the other side's confirm fields shifted by five show a waiting button.
	 */
	public void resetConfirm(final TradeMap Trade) {

		CMIGui inv1 = Trade.getP1Trade().getGui();
		for (Integer one : Trade.getP1Trade().ConfirmFields) {
			inv1.updateButton(new CMIGuiButton(one, plugin.getButtons().GetAcceptOffButton()) {

				@Override
				public void click(GUIClickType click) {
					clickConfirm(Trade.getP1());
				}

			});
		}

		for (Integer one : Trade.getP2Trade().ConfirmFields) {
			inv1.updateButton(new CMIGuiButton(one + 5, plugin.getButtons().getWaitingButton()));
		}

		CMIGui inv2 = Trade.getP2Trade().getGui();
		for (Integer one : Trade.getP2Trade().ConfirmFields) {
			inv2.updateButton(new CMIGuiButton(one, plugin.getButtons().GetAcceptOffButton()) {

				@Override
				public void click(GUIClickType click) {
					clickConfirm(Trade.getP2());
				}
			});
		}

		for (Integer one : Trade.getP1Trade().ConfirmFields) {
			inv2.updateButton(new CMIGuiButton(one + 5, plugin.getButtons().getWaitingButton()));
		}

		// This is checked before the flags are cleared below, so the cancel sound plays only when
		// somebody had actually accepted.
		if (Trade.getP1Trade().isAccepted() || Trade.getP2Trade().isAccepted()) {
			ConfigFile.soundTypes.cancelTrade.getSound().play(Trade.getP1());
			ConfigFile.soundTypes.cancelTrade.getSound().play(Trade.getP2());
		}

		resetMiddle(Trade.getP1Trade());
		resetMiddle(Trade.getP2Trade());

		Trade.getP1Trade().setAccept(false);
		Trade.getP2Trade().setAccept(false);

		Trade.resetTimer();

		// Clears the running-countdown state and cancels its scheduled counter, so a later
		// confirmation can start a fresh countdown.
		Trade.setConfirmationRunning(false);
		Trade.cancelCounterSchedule();

	}

	/**
	 * Handles a confirm click from p. strader1 is the clicker's side and strader2 is the partner's
	 * side.
	 */
	private void clickConfirm(Player p) {

		final TradeMap Trade = getTrade(p);

		if (Trade == null)
			return;

		TradeOffer strader1 = Trade.getP1().equals(p) ? Trade.getP1Trade() : Trade.getP2Trade();

		TradeOffer strader2 = Trade.getP1().equals(p) ? Trade.getP2Trade() : Trade.getP1Trade();

		// First makes sure the clicker has room for the partner's items, then that the partner has
		// room for the clicker's items. Each check counts only when the sending side can trade
		// items. On failure, both confirmations are reset and both windows are refreshed.
		if (plugin.getUtil().isFullInv(strader1.getP1().getInventory().getContents(), strader2.getTradedItemsList()) && strader2.isP1canTradeItems()) {
			CMIActionBar.send(strader1.getP1(), plugin.getMsg(LC.Item_YourInvFull));
			plugin.getUtil().resetConfirm(Trade);
			strader1.getGui().update();
			strader2.getGui().update();
			return;
		}

		if (plugin.getUtil().isFullInv(strader1.getP2().getInventory().getContents(), strader1.getTradedItemsList()) && strader1.isP1canTradeItems()) {
			CMIActionBar.send(strader1.getP1(), plugin.getMsg(LC.Item_TargetInvFull, "[playername]", strader1.getP2().getName()));
			plugin.getUtil().resetConfirm(Trade);
			strader1.getGui().update();
			strader2.getGui().update();
			return;
		}

		// The clicker's confirm slots turn on, and the same slots plus five in the partner's
		// window show the accepted button.
		for (Integer one : strader1.ConfirmFields) {
			strader1.getGui().updateButton(new CMIGuiButton(one, plugin.getButtons().GetAcceptOnButton()));
		}

		for (Integer one : strader1.ConfirmFields) {
			strader2.getGui().updateButton(new CMIGuiButton(one + 5, plugin.getButtons().getAcceptedButton()));
		}

		// Plays the both-confirmed sound when the partner had already accepted, and the
		// single-confirm sound otherwise.
		if (!strader2.isAccepted()) {
			ConfigFile.soundTypes.confirmTrade.getSound().play(strader1.getP1());
			ConfigFile.soundTypes.confirmTrade.getSound().play(strader1.getP2());
		} else {
			ConfigFile.soundTypes.confirmBothTrade.getSound().play(strader1.getP1());
			ConfigFile.soundTypes.confirmBothTrade.getSound().play(strader1.getP2());
		}

		strader1.setAccept(true);

		strader1.getGui().update();
		strader2.getGui().update();

		// If the trade is confirmed and no countdown is running, marks one as running and starts
		// the counter and countdown. If it is confirmed while a countdown already runs, both
		// confirmations are reset instead.
		if (Trade.isTradeConfirmed() && !Trade.isConfirmationRunning()) {
			Trade.setConfirmationRunning(true);
			plugin.getCounter().counter(Trade);
			plugin.getCounter().startCountDown(Trade);
		} else if (Trade.isTradeConfirmed() && Trade.isConfirmationRunning()) {
			plugin.getUtil().resetConfirm(Trade);
		}

	}

	/**
	 * Locks the trade fields in strader1's window for each side that cannot trade items, drawing
	 * that side's fields with the no-item-trade button.
	 */
	public void fillItemTradeFields(TradeOffer strader1, TradeOffer strader2) {
		if (!strader1.isP1canTradeItems()) {
			for (Integer one : strader1.TradeFields) {
				strader1.getGui().updateButton(new CMIGuiButton(one, plugin.getButtons().GetNoItemTradeButton()));
			}
		}

		if (!strader2.isP1canTradeItems()) {
			for (Integer one : strader2.TradeFields) {
				// The partner's trade fields show five slots to the right in this player's window.
				strader1.getGui().updateButton(new CMIGuiButton(one + 5, plugin.getButtons().GetNoItemTradeButton()));
			}
			return;
		}

	}

	/**
	 * Copies the items that represent strader1's mode offers into strader2's window. Nothing is
	 * drawn for MAXIMUM size or for a side that cannot trade items.
	 */
	public void SetOfferedItemsInGui(TradeOffer strader1, TradeOffer strader2) {

		List<ItemStack> offeredItems = getOfferingItems(strader1);

		if (strader1.Size == TradeSize.MAXIMUM)
			return;

		if (!strader1.isP1canTradeItems()) {
			// no need to set items as slots are locked
			return;
		}

		// For sizes other than MEDIUM, items go into slots 41 to 44 and then 50 to 53, eight in
		// all, and any beyond eight are not shown. For example, three items fill 41 to 43, leave i
		// at 44, and filler then covers 44 and 50 to 53.
		int i = 41;
		if (strader1.Size != TradeSize.MEDIUM) {

			for (ItemStack one : offeredItems) {
				strader2.getGui().updateButton(new CMIGuiButton(i, one, true));
				i++;

				// After slot 44, i jumps past 45 to 49 straight to 50. Five items therefore land
				// in 41 to 44 and 50, and filler covers 51 to 53.
				if (i > 44 && i < 50)
					i = 50;

				if (i > 53)
					break;
			}

			if (i < 45) {

				for (int y = 0; y < 45 - i; y++) {
					strader2.getGui().updateButton(new CMIGuiButton(i + y, plugin.getButtons().GetFillButton()));
				}

				for (int y = 0; y < 4; y++) {
					strader2.getGui().updateButton(new CMIGuiButton(50 + y, plugin.getButtons().GetFillButton()));
				}
			}

			if (i > 49 && i < 54) {
				for (int y = 0; y < 54 - i; y++) {
					strader2.getGui().updateButton(new CMIGuiButton(i + y, plugin.getButtons().GetFillButton()));
				}
			}
			return;

		}

		// MEDIUM size shows only the first offered item, in slot 50, with filler in slots 51 to
		// 53.
		CMIDebug.d("this", offeredItems.size());

		if (offeredItems.size() > 0)
			strader2.getGui().updateButton(new CMIGuiButton(50, offeredItems.get(0), true));
		else
			strader2.getGui().updateButton(new CMIGuiButton(50, plugin.getButtons().GetFillButton(), true));

		strader2.getGui().updateButton(new CMIGuiButton(51, plugin.getButtons().GetFillButton(), true));
		strader2.getGui().updateButton(new CMIGuiButton(52, plugin.getButtons().GetFillButton(), true));
		strader2.getGui().updateButton(new CMIGuiButton(53, plugin.getButtons().GetFillButton(), true));
	}

	/**
	 * Asks every enabled mode that has a handler for its offered item, in enabled-mode order, and
	 * skips null results. Returns an empty list when the side cannot trade items.
	 */
	public List<ItemStack> getOfferingItems(TradeOffer strader1) {
		List<ItemStack> offeredItems = new ArrayList<>();
		if (!strader1.isP1canTradeItems())
			return offeredItems;

		for (TradeAction one : plugin.getEnabledModes()) {

			if (plugin.get(one.getName()) == null)
				continue;

			ItemStack ret = plugin.get(one.getName()).getOfferedItem(strader1);
			if (ret != null)
				offeredItems.add(ret);
		}
		return offeredItems;
	}

	/**
	 * Sets the window's middle column, slots 4 to 49 in steps of nine, back to the timer-off
	 * button.
	 */
	public void resetMiddle(TradeOffer strader1) {
		CMIGui inv1 = strader1.getGui();
		inv1.updateButton(new CMIGuiButton(4, plugin.getButtons().GetTimerOffButton()));
		inv1.updateButton(new CMIGuiButton(13, plugin.getButtons().GetTimerOffButton()));
		inv1.updateButton(new CMIGuiButton(22, plugin.getButtons().GetTimerOffButton()));
		inv1.updateButton(new CMIGuiButton(31, plugin.getButtons().GetTimerOffButton()));
		inv1.updateButton(new CMIGuiButton(40, plugin.getButtons().GetTimerOffButton()));
		inv1.updateButton(new CMIGuiButton(49, plugin.getButtons().GetTimerOffButton()));
	}

	/**
	 * Every enabled mode except NONE must report the trade as legitimate. After that, each side
	 * needs room for the other's items, and a failure sends messages and plays the full-inventory
	 * sound to both players.
	 */
	public boolean checkTradeLegit(TradeMap trade) {

		for (TradeAction one : plugin.getEnabledModes()) {
			if (one.getName().equalsIgnoreCase("NONE"))
				continue;

			TradeModeInterface current = plugin.get(one.getName());

			if (current != null && !current.isLegit(trade))
				return false;
		}

		// The two players are the owners of the two offers: the first trade's first player and the
		// second trade's first player.
		Player p1 = trade.getP1Trade().getP1();

		Player p2 = trade.getP2Trade().getP1();

		if (isFullInv(p1.getInventory().getContents(), trade.getP2Trade().getTradedItemsList()) && trade.getP2Trade().isP1canTradeItems()) {
			plugin.sendMessage(p1, LC.Item_YourInvFull);
			plugin.sendMessage(p2, LC.Item_TargetInvFull, "[playername]", p1.getName());
			ConfigFile.soundTypes.fullInventory.getSound().play(p2);
			ConfigFile.soundTypes.fullInventory.getSound().play(p1);
			return false;
		}

		if (isFullInv(p2.getInventory().getContents(), trade.getP1Trade().getTradedItemsList()) && trade.getP1Trade().isP1canTradeItems()) {
			plugin.sendMessage(p2, LC.Item_YourInvFull);
			plugin.sendMessage(p1, LC.Item_TargetInvFull, "[playername]", p2.getName());
			ConfigFile.soundTypes.fullInventory.getSound().play(p1);
			ConfigFile.soundTypes.fullInventory.getSound().play(p2);
			return false;
		}

		return true;
	}

	/**
	 * Builds one formatted entry per item, with its type and amount, joined by the locale
	 * separator. Items without a known material are skipped. Returns null when the side cannot
	 * trade items, has no items, or no entry was written.
	 */
	public String getItemList(TradeOffer strader) {
		if (!strader.isP1canTradeItems())
			return null;

		ItemStack[] items = strader.getTradedItemsFromFirst();

		if (items.length == 0)
			return null;

		StringBuilder Response = new StringBuilder();

		for (ItemStack item : items) {
			CMIMaterial material = CMIMaterial.get(item);
			if (material == null || material == CMIMaterial.NONE)
				continue;
			if (!Response.toString().isEmpty())
				Response.append(net.Quarilor.CMILib.Locale.LC.info_ListSpliter.getLocale());
			Response.append(plugin.getMsg(LC.Item_ListFormat, "[type]", material.getName(), "[amount]", item.getAmount()));
		}
		return Response.toString().isEmpty() ? null : Response.toString();

	}

	/**
	 * Gives the offer's items to the offer's second player. Does nothing when item trading is off
	 * for that side or there are no items.
	 */
	public void giveItems(TradeOffer offer) {
		if (!offer.isP1canTradeItems())
			return;

		ItemStack[] items = offer.getTradedItemsFromFirst();

		if (items.length == 0)
			return;

		giveItems(offer.getP2(), items);
	}

	/**
	 * Null items or a null player are ignored. When the items do not fit, the main storage rows
	 * are compacted first and the whole 36 slots only if they still do not fit. On an exception,
	 * the console lists each non-null item numbered from 1.
	 */
	public void giveItems(final Player player, ItemStack[] items) {

		if (items == null)
			return;

		if (player == null)
			return;

		try {
			if (!canItemsFit(player.getInventory().getContents().clone(), items.clone())) {
				compactBaseInv(player.getInventory());
			}

			if (!canItemsFit(player.getInventory().getContents().clone(), items.clone())) {
				compactFullInv(player.getInventory());
			}

			player.getInventory().addItem(items);

			// The player's view is refreshed one tick later.
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				public void run() {
					player.getPlayer().updateInventory();
				}
			}, 1L);

		} catch (Exception e) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[TradeMe] Failed to give items for " + player.getName());
			int y = 1;
			for (ItemStack one : items) {
				if (one == null)
					continue;
				Bukkit.getConsoleSender().sendMessage(y++ + ". " + one.getType().name() + " x " + one.getAmount());
			}
		}
	}

	/**
	 * Takes out every stack in slots 9 to 35 and adds it back with addItem, which merges partial
	 * stacks of the same item and can free slots.
	 */
	public void compactBaseInv(Inventory inv) {
		List<ItemStack> items = new ArrayList<>();
		ItemStack[] contents = inv.getContents();

		for (int y = 9; y < 36; y++) {
			if (contents[y] != null) {
				items.add(contents[y]);
				inv.setItem(y, null);
			}
		}

		for (ItemStack one : items) {
			inv.addItem(one);
		}
	}

	/**
	 * Does the same as compactBaseInv but across all 36 slots, hotbar included.
	 */
	public void compactFullInv(Inventory inv) {
		List<ItemStack> items = new ArrayList<>();
		ItemStack[] contents = inv.getContents();

		for (int y = 0; y < 36; y++) {
			if (contents[y] != null) {
				items.add(contents[y]);
				inv.setItem(y, null);
			}
		}

		for (ItemStack one : items) {
			inv.addItem(one);
		}
	}

	/**
	 * Runs a trial on a throwaway 54-slot inventory: it copies the first 36 slots, adds clones of
	 * the items, and counts the occupied slots. For example, 30 occupied slots plus 8 stacks that
	 * merge with nothing give 38, which is over 36, so the result is false. current must hold at
	 * least 36 entries.
	 */
	public boolean canItemsFit(ItemStack[] current, ItemStack[] items) {
		Inventory inv = Bukkit.createInventory(null, 54, "temp");

		for (int x = 0; x < 36; x++)
			if (current[x] != null)
				inv.setItem(x, current[x]);

		for (ItemStack one : items.clone()) {
			if (one == null)
				continue;
			inv.addItem(one.clone());
		}

		List<ItemStack> items2 = new ArrayList<ItemStack>();
		for (ItemStack one : inv.getContents()) {
			if (one == null)
				continue;
			items2.add(one);
		}

		if (items2.size() <= 36)
			return true;

		return false;
	}

	/**
	 * Keeps only the non-null slots, in slot order.
	 */
	public List<ItemStack> ConvertInvToList(Inventory inv) {
		List<ItemStack> items = new ArrayList<>();

		for (ItemStack one : inv.getContents()) {
			if (one != null)
				items.add(one);
		}

		return items;
	}

	/**
	 * Counts the empty slots among the first 36 and compares that count with the number of
	 * incoming stacks, without any merging. With 34 slots occupied there are 2 free, so 3 incoming
	 * stacks count as full.
	 */
	public boolean isFullInv(ItemStack[] contents, List<ItemStack> incomingItems) {
		// Get the amount of free slots in current inventory
		int freeSlot = 36;
		for (int x = 0; x < 36; x++) {
			if (contents[x] != null)
				freeSlot--;
		}
		if (freeSlot < incomingItems.size())
			return true;
		return false;
	}

	/**
	 * With short names off, the number is grouped with up to three decimals, so 1234567.891 gives
	 * "1,234,567.891". With them on, values under 1000 use String.valueOf, so 999 gives "999.0".
	 */
	public String TrA(double number) {
		String Response = String.valueOf(number);
		if (!plugin.getCFG().getBoolean("Numbers.ShortNames.Enabled"))
			return new DecimalFormat("###,###.###").format(number);

		if (number < 1000)
			return Response;

		// The two-decimal form truncates rather than rounds. For example, 1234567 / 10000 =
		// 123.4567, cast to int gives 123, and dividing by 100 gives "1.23" plus the million
		// suffix.
		if (plugin.getCFG().getBoolean("Numbers.ShortNames.Show2Numbers")) {
			if (number >= 1000 && number < 1000000) {
				Response = String.valueOf((double) ((int) (number / 10)) / 100);
				Response += plugin.getCFG().getString("Numbers.ShortNames.1000");
			}

			else if (number >= 1000000 && number < 1000000000) {
				Response = String.valueOf((double) ((int) (number / 10000)) / 100);
				Response += plugin.getCFG().getString("Numbers.ShortNames.1000000");
			}

			else if (number >= 1000000000 && number < 1000000000000d) {
				Response = String.valueOf((double) ((int) (number / 10000000)) / 100);
				Response += plugin.getCFG().getString("Numbers.ShortNames.1000000000");
			}

			else if (number >= 1000000000000d) {
				Response = String.valueOf((double) ((int) (number / 10000000000d)) / 100);
				Response += plugin.getCFG().getString("Numbers.ShortNames.1000000000000");
			}
		} else {
			// Without two decimals only the whole part is kept, so 1234567 gives "1" plus the
			// million suffix.
			if (number >= 1000 && number < 1000000) {
				Response = String.valueOf((int) (number / 1000));
				Response += plugin.getCFG().getString("Numbers.ShortNames.1000");
			}

			else if (number >= 1000000 && number < 1000000000) {
				Response = String.valueOf((int) (number / 1000000));
				Response += plugin.getCFG().getString("Numbers.ShortNames.1000000");
			}

			else if (number >= 1000000000 && number < 1000000000000d) {
				Response = String.valueOf((int) (number / 1000000000));
				Response += plugin.getCFG().getString("Numbers.ShortNames.1000000000");
			}

			else if (number >= 1000000000000d) {
				Response = String.valueOf((int) (number / 1000000000000d));
				Response += plugin.getCFG().getString("Numbers.ShortNames.1000000000000");
			}
		}

		return Response;
	}

	/**
	 * Returns an empty string when the amount is not positive or the type has no tax enabled.
	 * Otherwise it lists the fixed tax, then the percentage tax, and puts the remaining-amount
	 * line in front.
	 */
	public String GetTaxesString(String type, double amount) {
		double balance = amount;
		String Response = "";
		if (amount > 0
				&& (plugin.getCFG().getBoolean("Taxes." + type + ".Percentage.Use") || plugin.getCFG().getBoolean("Taxes." + type + ".Fixed.Use"))) {
			Response += " \n" + ChatColor.YELLOW;
			Response += plugin.getMsg(LC.Taxes_Mein);
			double fixed = 0;
			double percentageTax = 0;

			if (plugin.getCFG().getBoolean("Taxes." + type + ".Fixed.Use")) {
				fixed = CheckFixedTaxes(type, amount);
				Response += plugin.getMsg(LC.Taxes_Fixed, "[amount]", TrA(fixed));
				// The percentage is taken from what is left after the fixed tax. With 1000, a
				// fixed tax of 50 and 10%, the taxes are 50 and 95, leaving 855.
				amount -= fixed;
			}

			if (plugin.getCFG().getBoolean("Taxes." + type + ".Percentage.Use") && plugin.getCFG().getBoolean("Taxes." + type + ".Fixed.Use")) {
				Response += plugin.getMsg(LC.Taxes_BothEnabled);
			}

			if (plugin.getCFG().getBoolean("Taxes." + type + ".Percentage.Use")) {
				percentageTax = CheckPercentageTaxes(type, amount);
				Response += plugin.getMsg(LC.Taxes_Percentage, "[amount]", plugin.getCFG().getInt("Taxes." + type + ".Percentage.Amount"), "[takenamount]", TrA(percentageTax));

			}
			Response = plugin.getMsg(LC.Taxes_Left, "[amount]", TrA(balance - fixed - percentageTax)) + Response;
		}
		return Response;
	}

	/**
	 * Applies the fixed tax first and the percentage to the remainder, never returning less than
	 * zero.
	 */
	public double CheckTaxes(String type, double amount) {
		amount -= plugin.getUtil().CheckFixedTaxes(type, amount);
		amount -= plugin.getUtil().CheckPercentageTaxes(type, amount);

		if (amount < 0)
			amount = 0;

		return amount;
	}

	/**
	 * The fixed tax is capped at the amount itself, so 30 with a fixed tax of 50 takes all 30 and
	 * leaves 0.
	 */
	public double CheckFixedTaxes(String type, double amount) {
		if (plugin.getCFG().getBoolean("Taxes." + type + ".Fixed.Use")) {
			int fixed = plugin.getCFG().getInt("Taxes." + type + ".Fixed.Amount");

			if (amount <= fixed)
				return amount;

			return fixed;
		}
		return 0;
	}

	public double CheckPercentageTaxes(String type, double amount) {
		if (plugin.getCFG().getBoolean("Taxes." + type + ".Percentage.Use")) {
			// The percentage is read as a whole number, so 15 becomes 0.15.
			return amount * (plugin.getCFG().getInt("Taxes." + type + ".Percentage.Amount") / 100D);
		}
		return 0;
	}

	/**
	 * Places one button per entry of the offer's button list into slots 36 to 39, so at most four
	 * entries are drawn. The slot advances even when a mode has no handler.
	 */
	public void updateAmountOffer(TradeOffer offer) {

		CMIGui inv = offer.getGui();
		int y = 36;

		if (offer.Size == TradeSize.MAXIMUM)
			return;

		for (String one : offer.getButtonList()) {
			if (y > 39)
				return;
			if (one.equalsIgnoreCase("NONE")) {
				inv = NoneButtons(offer, inv, y);
				y++;
				continue;
			}

			if (plugin.get(one) != null) {

				try {
					plugin.get(one).Buttons(offer, inv, y);
				} catch (java.lang.NoClassDefFoundError e) {
					offer.getP1().closeInventory();
					offer.getP2().closeInventory();
					plugin.setEnable(one, false);
				}

			}

			y++;
		}
	}

	/**
	 * A NONE entry shows filler only for REGULAR size; any other size leaves the slot as it was.
	 */
	public CMIGui NoneButtons(TradeOffer ts, CMIGui inv, int ib) {
		if (ts.Size == TradeSize.REGULAR) {
			inv.updateButton(new CMIGuiButton(ib, plugin.getButtons().GetFillButton()));
		}
		return inv;
	}

	/**
	 * Reads the offered items from the left part of the window: a 4-by-3 grid first, then further
	 * rows of four slots when they hold no accept buttons.
	 */
	public ItemStack[] getTradedItems(Inventory inv) {
		List<ItemStack> tradedItems = new ArrayList<ItemStack>();

		// Checking if they have some amount set instead picking items
		boolean itemTradeLocked = true;

		// When all twelve slots in rows 0 to 2, columns 0 to 3, show the no-item-trade button,
		// item trading is locked and no slot is collected.
		for (int x = 0; x <= 3; x++) {
			if (!CompareItems(inv.getItem(x), plugin.getButtons().GetNoItemTradeButton())) {
				itemTradeLocked = false;
			}
		}
		for (int x = 9; x <= 12; x++) {
			if (!CompareItems(inv.getItem(x), plugin.getButtons().GetNoItemTradeButton())) {
				itemTradeLocked = false;
			}
		}
		for (int x = 18; x <= 21; x++) {
			if (!CompareItems(inv.getItem(x), plugin.getButtons().GetNoItemTradeButton())) {
				itemTradeLocked = false;
			}
		}

		// Empty slots are skipped, so the result holds only non-null stacks, in slot order.
		if (!itemTradeLocked) {
			for (int x = 0; x <= 3; x++) {
				ItemStack it = inv.getItem(x);
				if (it != null)
					tradedItems.add(it);
			}

			for (int x = 9; x <= 12; x++) {
				ItemStack it = inv.getItem(x);
				if (it != null)
					tradedItems.add(it);
			}

			for (int x = 18; x <= 21; x++) {
				ItemStack it = inv.getItem(x);
				if (it != null)
					tradedItems.add(it);
			}
		}

		ItemStack acceptOff = plugin.getButtons().GetAcceptOffButton();
		ItemStack acceptOn = plugin.getButtons().GetAcceptOnButton();

		boolean secondrow = false;

		// Slots 27 to 30 count as offered items only when item trading is not locked and none of
		// them holds an accept button in either state, which means the confirm row has moved lower.
		if (!itemTradeLocked && !CompareItems(inv.getItem(27), acceptOff) && !CompareItems(inv.getItem(27), acceptOn) &&
				!CompareItems(inv.getItem(28), acceptOff) && !CompareItems(inv.getItem(28), acceptOn) &&
				!CompareItems(inv.getItem(29), acceptOff) && !CompareItems(inv.getItem(29), acceptOn) &&
				!CompareItems(inv.getItem(30), acceptOff) && !CompareItems(inv.getItem(30), acceptOn)) {
			secondrow = true;
			for (int x = 27; x <= 30; x++) {
				ItemStack it = inv.getItem(x);
				if (it != null)
					tradedItems.add(it);
			}
		}

		// Slots 36 to 39 count only when rows 27 to 30 already did and these slots hold no accept
		// button either.
		if (secondrow &&
				!CompareItems(inv.getItem(36), acceptOff) && !CompareItems(inv.getItem(36), acceptOn) &&
				!CompareItems(inv.getItem(37), acceptOff) && !CompareItems(inv.getItem(37), acceptOn) &&
				!CompareItems(inv.getItem(38), acceptOff) && !CompareItems(inv.getItem(38), acceptOn) &&
				!CompareItems(inv.getItem(39), acceptOff) && !CompareItems(inv.getItem(39), acceptOn)) {
			for (int x = 36; x <= 39; x++) {
				ItemStack it = inv.getItem(x);
				if (it != null)
					tradedItems.add(it);
			}
		}

		return tradedItems.toArray(new ItemStack[tradedItems.size()]);
	}

	/**
	 * Null on either side counts as different. On 1.13 and later the type must match; on every
	 * version durability must match, and display names must both be null or equal ignoring case.
	 */
	public boolean CompareItems(ItemStack i1, ItemStack i2) {

		if (i1 == null || i2 == null)
			return false;

		if (Version.isCurrentEqualOrHigher(Version.v1_13_R1)) {
			if (i1.getType() != i2.getType())
				return false;

			if (i1.getType().getId() != i2.getType().getId())
				return false;
		}

		if (i1.getDurability() != i2.getDurability())
			return false;

		String d1 = i1.getItemMeta().getDisplayName();
		String d2 = i2.getItemMeta().getDisplayName();

		if (d1 == null && d2 == null || d1 != null && d1.equalsIgnoreCase(d2))
			return true;

		return false;
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure, which sends its message to
	 * the sender and returns false. The order is: NPC target, combat timers, worlds and groups,
	 * distance, blocked worlds, permissions, game mode, WorldGuard lists, then Residence lists.
	 */
	public boolean CheckPlayers(Player sender, Player target) {
		String worldsender = sender.getLocation().getWorld().getName();

		String worldtarget = target.getLocation().getWorld().getName();

		if (target.hasMetadata("NPC"))
			return false;

		if (DamageTimer.containsKey(sender.getUniqueId())) {
			// The long millisecond difference is divided before the cast, so this is whole seconds
			// since the last recorded damage; 12500 ms gives 12, and with NonCombatTime 15 the
			// message shows 3.
			int senderSeconds = (int) ((System.currentTimeMillis() - DamageTimer.get(sender.getUniqueId())) / 1000);
			if (senderSeconds < plugin.getConfigManager().NonCombatTime) {
				plugin.sendMessage(sender, LC.StillInCombat, "[player]", sender.getName(), "[time]", plugin.getConfigManager().NonCombatTime - senderSeconds);
				return false;
			}
		}

		if (DamageTimer.containsKey(target.getUniqueId())) {
			// The same seconds-since-damage count, worked out for the target; the sender is told
			// how long the target must wait.
			int targetSeconds = (int) ((System.currentTimeMillis() - DamageTimer.get(target.getUniqueId())) / 1000);
			if (targetSeconds < plugin.getConfigManager().NonCombatTime) {
				plugin.sendMessage(sender, LC.StillInCombat, "[player]", target.getName(), "[time]", plugin.getConfigManager().NonCombatTime - targetSeconds);
				return false;
			}
		}

		if (!plugin.getConfigManager().BetweenWorlds) {
			// With trading between worlds off, different worlds are refused unless the sender has
			// the between-world bypass.
			if (!worldsender.equalsIgnoreCase(worldtarget) && !hasPermission(sender, "trademe.betweenworldbypass", false)) {
				plugin.sendMessage(sender, LC.BetweenWorlds);
				return false;
			}

		} else if (plugin.getConfigManager().GroupMap.size() > 0) {

			for (Entry<String, ArrayList<String>> one : plugin.getConfigManager().GroupMap.entrySet()) {
				boolean senderWorldInGroup = false;
				boolean targetWorldInGroup = false;

				for (String w : one.getValue()) {
					if (w.equalsIgnoreCase(worldsender))
						senderWorldInGroup = true;
					if (w.equalsIgnoreCase(worldtarget))
						targetWorldInGroup = true;
				}

				// Moves to the next group when both worlds are in this group or both are outside
				// it. A group that holds only one of the two worlds blocks the trade unless either
				// player has trademe.groupbypass.
				if ((!senderWorldInGroup || targetWorldInGroup) && (senderWorldInGroup || !targetWorldInGroup))
					continue;

				if (!sender.hasPermission("trademe.groupbypass") && !target.hasPermission("trademe.groupbypass")) {
					plugin.sendMessage(sender, LC.BetweenWorlds);
					return false;
				}

			}
		}

		// Distance is checked only when trading between worlds is off and both players are in the
		// same world. When trading between worlds is on, there is no distance limit.
		if (plugin.getConfigManager().Distance > 0 && !plugin.getConfigManager().BetweenWorlds && worldsender.equalsIgnoreCase(worldtarget)) {
			double distance = sender.getLocation().distance(target.getLocation());

			if (distance > plugin.getConfigManager().Distance && !hasPermission(sender, "trademe.distancebypass", false)) {
				plugin.sendMessage(sender, LC.ToFar, "[distance]", plugin.getConfigManager().Distance);
				return false;
			}

		}

		if (plugin.getConfigManager().BlockedWorlds.size() > 0) {
			for (String one : plugin.getConfigManager().BlockedWorlds) {

				// The sender's world needs the sender's bypass, and the target's world needs the
				// target's bypass.
				if (one.equalsIgnoreCase(worldsender) && !hasPermission(sender, "trademe.worldbypass", false)) {
					plugin.sendMessage(sender, LC.BlockedWorldSender);
					return false;
				}

				if (one.equalsIgnoreCase(worldtarget) && !hasPermission(target, "trademe.worldbypass", false)) {
					plugin.sendMessage(sender, LC.BlockedWorldTarget);
					return false;
				}

			}
		}

		// The sender's check shows the no-permission message. The target is checked directly and
		// only the sender is told.
		if (!hasPermission(sender, "trademe.trade", true)) {
			return false;
		}
		if (!target.hasPermission("trademe.trade")) {
			plugin.sendMessage(sender, LC.info_NoTargetpermission);
			return false;
		}
		// Game modes are compared by name, and a bypass held by either player lets the trade go
		// ahead.
		if (plugin.getConfigManager().NoGameModes && !sender.getGameMode().toString().equalsIgnoreCase(target.getGameMode().toString())
				&& !hasPermission(sender, "trademe.gamemodebypass", false) && !hasPermission(target, "trademe.gamemodebypass", false)) {
			plugin.sendMessage(sender, LC.DifferentGameMode, "[playername]", target.getName());
			return false;
		}

		try {
			if (plugin.getConfigManager().useWGAllowList) {
				boolean found = false;
				boolean found2 = false;

				for (ProtectedRegion reg : WorldGuardUtil.getRegions(sender.getLocation())) {
					// Region ids are lower-cased before the lookup, so allow-list entries match
					// only when they are stored in lower case.
					if (plugin.getConfigManager().WGAllowList.contains(reg.getId().toLowerCase())) {
						found = true;
						break;
					}
				}

				if (!found) {
					plugin.sendMessage(sender, LC.Regions_WorldGuard_YouCanttrade);
					return false;
				}

				for (ProtectedRegion reg : WorldGuardUtil.getRegions(target.getLocation())) {
					if (plugin.getConfigManager().WGAllowList.contains(reg.getId().toLowerCase())) {
						found2 = true;
						break;
					}
				}

				if (!found2) {
					plugin.sendMessage(sender, LC.Regions_WorldGuard_PlayerCanttrade, "[playername]", target.getName());
					return false;
				}

				// Reaching here means both players stand in allowed regions, so the method returns
				// true at once and skips the deny list and every Residence check.
				if (found && found2)
					return true;

				if (!found || !found2)
					return false;

			}
			if (plugin.getConfigManager().useWGDenyList) {
				for (ProtectedRegion reg : WorldGuardUtil.getRegions(sender.getLocation())) {
					if (plugin.getConfigManager().WGDenyList.contains(reg.getId().toLowerCase())) {
						plugin.sendMessage(sender, LC.Regions_WorldGuard_YouCanttrade);
						return false;
					}
				}

				for (ProtectedRegion reg : WorldGuardUtil.getRegions(target.getLocation())) {
					if (plugin.getConfigManager().WGDenyList.contains(reg.getId().toLowerCase())) {
						plugin.sendMessage(sender, LC.Regions_WorldGuard_PlayerCanttrade, "[playername]", target.getName());
						return false;
					}
				}

			}
		} catch (NoClassDefFoundError e) {

		}

		try {
			if (plugin.getConfigManager().isUseResAllowList()) {
				boolean found = false;
				boolean found2 = false;

				ClaimedResidence con = Residence.getInstance().getResidenceManager().getByLoc(sender.getLocation());

				if (con != null && plugin.getConfigManager().getResAllowList().contains(con.getName().toLowerCase())) {
					found = true;
				}

				if (!found) {
					plugin.sendMessage(sender, LC.Regions_Residence_YouCanttrade);
					return false;
				}

				con = Residence.getInstance().getResidenceManager().getByLoc(target.getLocation());
				if (con != null && plugin.getConfigManager().getResAllowList().contains(con.getName().toLowerCase())) {
					found2 = true;
				}

				if (!found2) {
					plugin.sendMessage(sender, LC.Regions_Residence_PlayerCanttrade, "[playername]", target.getName());
					return false;
				}

				// As with WorldGuard, passing the Residence allow list returns true at once
				// without the deny list.
				if (found && found2)
					return true;

				if (!found || !found2)
					return false;

			}
			if (plugin.getConfigManager().isUseResDenyList()) {

				ClaimedResidence con = Residence.getInstance().getResidenceManager().getByLoc(sender.getLocation());
				if (con != null && plugin.getConfigManager().getResDenyList().contains(con.getName().toLowerCase())) {
					plugin.sendMessage(sender, LC.Regions_Residence_YouCanttrade);
					return false;
				}

				con = Residence.getInstance().getResidenceManager().getByLoc(target.getLocation());
				if (con != null && plugin.getConfigManager().getResDenyList().contains(con.getName().toLowerCase())) {
					plugin.sendMessage(sender, LC.Regions_Residence_PlayerCanttrade, "[playername]", target.getName());
					return false;
				}

				// Passing the Residence deny list also ends the checks with true.
				return true;

			}
		} catch (NoClassDefFoundError e) {

		}

		return true;
	}

}
