/*
 * Handles /trademe in three flows that share the Util object's AcceptList and TradeMap
 * collections. A request by player name puts an OfferInfo into AcceptList. accept finds and
 * removes that entry, then openTrade builds a TradeMap of two TradeOffers, sizes and fills both
 * windows and opens them. log and clearlog only read or prune the trade log through
 * DataBaseManager and are reached by reflection from onCommand.
 */
package me.Quarilor.TradeMe.commands;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import me.Quarilor.TradeMe.TradeMe;
import me.Quarilor.TradeMe.Util;
import me.Quarilor.TradeMe.Containers.LogInfo;
import me.Quarilor.TradeMe.Containers.OfferInfo;
import me.Quarilor.TradeMe.Containers.TradeMap;
import me.Quarilor.TradeMe.Containers.TradeOffer;
import me.Quarilor.TradeMe.Containers.TradeSize;
import me.Quarilor.TradeMe.Locale.LC;

import net.Quarilor.CMILib.GUI.CMIGuiButton;
import net.Quarilor.CMILib.GUI.GUIManager.GUIRows;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /trademe: a sub-command is the method of this class carrying @TradeMeCommand with its name;
 * anything else is the name of the player to send a trade request to.
 */
public class CommandHandler implements CommandExecutor {
	private TradeMe plugin;

	public CommandHandler(TradeMe plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length == 0) {
			plugin.sendMessage(sender, LC.Command_Usage);
			return true;
		}
		// getMethods sees only public methods and the name match ignores case, so /trademe LOG
		// runs log; a player whose name equals a sub-command cannot be requested this way.
		for (Method one : getClass().getMethods()) {
			if (one.isAnnotationPresent(TradeMeCommand.class) && one.getName().equalsIgnoreCase(args[0])) {
				try {
					// The whole args array is passed, so each sub-command reads its own parameters
					// from args[1] on. An exception thrown inside a sub-command arrives as
					// InvocationTargetException; it is printed and the command still returns true.
					return (Boolean) one.invoke(this, sender, args);
				} catch (ReflectiveOperationException e) {
					e.printStackTrace();
					return true;
				}
			}
		}
		return request(sender, args[0]);
	}

	private boolean request(CommandSender sender, String name) {
		if (!(sender instanceof Player)) {
			plugin.sendMessage(sender, LC.Command_PlayerOnly);
			return true;
		}
		Player player = (Player) sender;
		// Only online players are found.
		Player target = Bukkit.getPlayer(name);
		if (target == null) {
			plugin.sendMessage(player, LC.Command_NotOnline, "[playername]", name);
			return true;
		}
		if (target.equals(player)) {
			plugin.sendMessage(player, LC.Command_Self);
			return true;
		}
		// When CheckPlayers refuses, the request is dropped without a message from here.
		if (!plugin.getUtil().CheckPlayers(player, target))
			return true;
		// A repeated request adds another entry instead of replacing the earlier one.
		plugin.getUtil().AcceptList.add(new OfferInfo(player, target));
		plugin.sendMessage(player, LC.Request_Sent, "[playername]", target.getName());
		plugin.sendMessage(target, LC.Request_Got, "[playername]", player.getName());
		return true;
	}

	/**
	 * /trademe accept <player>: opens the trade that player asked for.
	 */
	@TradeMeCommand
	public boolean accept(CommandSender sender, String[] args) {
		if (!(sender instanceof Player)) {
			plugin.sendMessage(sender, LC.Command_PlayerOnly);
			return true;
		}
		Player target = (Player) sender;
		// With no name argument, the empty string matches no sender, so Request_None is sent.
		String name = args.length > 1 ? args[1] : "";
		OfferInfo request = null;
		for (OfferInfo one : plugin.getUtil().AcceptList) {
			// The loop has no break: when several requests match, the last one in the list is used
			// and only that one is removed.
			if (one.getTarget().equals(target) && one.getSender().getName().equalsIgnoreCase(name))
				request = one;
		}
		if (request == null) {
			plugin.sendMessage(target, LC.Request_None, "[playername]", name);
			return true;
		}
		// The request is removed before the online check, so a request from a player who has left
		// is used up as well.
		plugin.getUtil().AcceptList.remove(request);
		if (!request.getSender().isOnline()) {
			plugin.sendMessage(target, LC.Command_NotOnline, "[playername]", name);
			return true;
		}
		openTrade(request.getSender(), target);
		return true;
	}

	/**
	 * Both windows get the same size: one mode toggle at most makes it MEDIUM, none MAXIMUM.
	 */
	private void openTrade(Player p1, Player p2) {
		Util util = plugin.getUtil();
		// A trade either player is still in ends first, as its window's close ends it.
		for (Player one : Arrays.asList(p1, p2)) {
			if (util.isTrading(one))
				one.closeInventory();
		}
		// Each TradeOffer takes its owner first and the partner second, one offer per side.
		TradeMap trade = new TradeMap(new TradeOffer(plugin, p1, p2), new TradeOffer(plugin, p2, p1));
		util.TradeMap.add(trade);
		List<TradeOffer> offers = Arrays.asList(trade.getP1Trade(), trade.getP2Trade());
		int modeCount = 0;
		for (TradeOffer offer : offers) {
			offer.setModes();
			// Counts the mode toggles other than NONE after setModes and keeps the larger count of
			// the two sides, so both windows share one layout.
			modeCount = Math.max(modeCount, (int) offer.getButtonList().stream().filter(one -> !one.equalsIgnoreCase("NONE")).count());
		}
		// For example, sides with 2 and 0 toggles give REGULAR, 1 and 1 give MEDIUM, and 0 and 0
		// give MAXIMUM.
		TradeSize size = modeCount > 1 ? TradeSize.REGULAR : modeCount == 1 ? TradeSize.MEDIUM : TradeSize.MAXIMUM;
		for (TradeOffer offer : offers) {
			offer.setSize(size);
			// Every slot of a six-row window that is not one of the offer's TradeFields gets the
			// filler button.
			for (int slot = 0; slot < GUIRows.r6.getSize(); slot++) {
				if (!offer.TradeFields.contains(slot))
					offer.getGui().updateButton(new CMIGuiButton(slot, plugin.getButtons().GetFillButton()));
			}
		}
		// The confirm state is reset before any content is drawn into the windows.
		util.resetConfirm(trade);
		for (TradeOffer offer : offers) {
			// Looks up the offer owned by this offer's partner, so each window is drawn from both
			// sides.
			TradeOffer partner = trade.getTradeOffer(offer.getP2());
			offer.updateBuyingItems();
			util.updateAmountOffer(offer);
			util.SetOfferedItemsInGui(partner, offer);
			util.fillItemTradeFields(offer, partner);
		}
		// The windows open only after both sides are fully built.
		for (TradeOffer offer : offers)
			offer.getGui().open();
	}

	/**
	 * /trademe log [player|all] [page]: five trades a page, newest first.
	 */
	@TradeMeCommand
	public boolean log(CommandSender sender, String[] args) {
		if (!plugin.getUtil().hasPermission(sender, "trademe.log", true))
			return true;
		int page;
		try {
			// A page below 1 becomes 1, and a page that is not a number prints the usage. Page 3
			// asks for 5 entries from offset 10.
			page = args.length > 2 ? Math.max(Integer.parseInt(args[2]), 1) : 1;
		} catch (NumberFormatException e) {
			plugin.sendMessage(sender, LC.Command_Usage);
			return true;
		}
		// Without a player argument, the log of all players is read.
		HashMap<Long, LogInfo> log = plugin.getDataBaseManager().GetLog(args.length > 1 ? args[1] : "all", (page - 1) * 5, 5);
		if (log == null || log.isEmpty()) {
			plugin.sendMessage(sender, LC.Log_Empty);
			return true;
		}
		for (Entry<Long, LogInfo> one : log.entrySet()) {
			LogInfo info = one.getValue();
			// Each key is a time in milliseconds, printed in the server's default time zone.
			sender.sendMessage(plugin.getMsg(LC.Log_Trade, "[time]", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(one.getKey())), "[player1]", info
				.getFirstPlayer(), "[place1]", place(info.getFirstLocation()), "[player2]", info.getSecondPlayer(), "[place2]", place(info.getSecondLocation())));
			// A side that gave nothing is left out.
			if (!info.getAmounts1().isEmpty())
				sender.sendMessage(plugin.getMsg(LC.Log_Gave, "[playername]", info.getFirstPlayer(), "[list]", plugin.getLM().formatAmounts(info.getAmounts1())));
			if (!info.getAmounts2().isEmpty())
				sender.sendMessage(plugin.getMsg(LC.Log_Gave, "[playername]", info.getSecondPlayer(), "[list]", plugin.getLM().formatAmounts(info.getAmounts2())));
		}
		return true;
	}

	private static String place(Location loc) {
		// A location without a world prints "?". Coordinates are floored to blocks, so world at
		// 10.7, 64, -3.2 prints "world 10 64 -4".
		return (loc.getWorld() == null ? "?" : loc.getWorld().getName()) + " " + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ();
	}

	/**
	 * /trademe clearlog <minutes>: removes the trades older than that.
	 */
	@TradeMeCommand
	public boolean clearlog(CommandSender sender, String[] args) {
		if (!plugin.getUtil().hasPermission(sender, "trademe.clearlog", true))
			return true;
		try {
			// A missing or non-numeric minutes argument prints the usage; otherwise ClearLog's
			// result fills [amount].
			plugin.sendMessage(sender, LC.Log_Cleared, "[amount]", plugin.getDataBaseManager().ClearLog(Integer.parseInt(args[1])));
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			plugin.sendMessage(sender, LC.Command_Usage);
		}
		return true;
	}
}
