/*
 * Lets two players trade Jobs points through the trade window as one TradeModeInterface mode,
 * reading and changing balances through the Jobs points data. The get*Button methods fill the
 * shared button fields, and Buttons and getOfferedItem then decorate those items, so they must run
 * first. Buttons renders the toggle and the four amount buttons with predicted balances, and
 * Change adjusts the offer on clicks. Before completion, isLegit rechecks both balances. finish
 * moves the points, and getResults reports the same net amount without moving anything.
 */
package me.Quarilor.TradeMe.SpecialActionPack;

import com.gamingmesh.jobs.Jobs;
import com.gamingmesh.jobs.container.PlayerPoints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.Quarilor.TradeMe.Containers.Amounts;
import me.Quarilor.TradeMe.Containers.OfferButtons;
import me.Quarilor.TradeMe.Containers.TradeInfo;
import me.Quarilor.TradeMe.Containers.TradeMap;
import me.Quarilor.TradeMe.Containers.TradeModeInterface;
import me.Quarilor.TradeMe.Containers.TradeResults;
import me.Quarilor.TradeMe.Containers.TradeSize;
import me.Quarilor.TradeMe.TradeMe;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class JobsPointsUtil implements TradeModeInterface {

    /**
     * The constructor overwrites this value. It is the key for this mode's offers, messages and
     * tax lookups.
     */
    private String name = "JobsPoints";
    List<ItemStack> AmountButtons = new ArrayList<ItemStack>();
    ItemStack OfferedTradeButton = new ItemStack(Material.STONE);
    OfferButtons offerButton = new OfferButtons();
    /**
     * Step sizes for the four amount buttons, read by index 0 to 3. setAmounts replaces them.
     */
    Amounts amounts = new Amounts(1, 100, 10000, 1000000);
    private TradeMe plugin;

    public JobsPointsUtil(TradeMe plugin, String name) {
	this.plugin = plugin;
	this.name = name;
    }

    /**
     * Default messages for this mode. The bracketed tokens are the placeholder names that the
     * getMessage calls below pass next to their values.
     */
    public HashMap<String, Object> getLocale() {
	HashMap<String, Object> Locale = new HashMap<String, Object>();
	Locale.put("Button.Name", "&2JP increment by &6[amount]");
	Locale.put("Button.Lore", Arrays.asList("&eLeft click to add",
	    "&eRight click to take",
	    "&eHold shift to increase 10 times",
	    "&eMaximum available: &6[balance]",
	    "&eCurrent JP offer: &6[offer] [taxes]",
	    "&eYou will be left with &6[sourcepoints] &epoints",
	    "&eTarget player will be at &6[targetpoints] &epoints"));

	Locale.put("ToggleButton.Name", "&2Toggle to Jobs Points offer");
	Locale.put("ToggleButton.Lore", Arrays.asList("&eCurent JP offer: &6[amount] [taxes]",
	    "&eYou will be left with &6[sourcepoints] &epoints",
	    "&eTarget player will be at &6[targetpoints] &epoints"));

	Locale.put("OfferedButton.Name", "&2[player]'s JP offer");
	Locale.put("OfferedButton.Lore", Arrays.asList("&eCurent JP offer: &6[amount] [taxes]",
	    "&e[player] will be left with &6[sourcepoints] &epoints",
	    "&eYou will be at &6[targetpoints] &epoints"));

	Locale.put("Error", "&e[playername] doesn't have enough Jobs Points!");
	Locale.put("Limit", "&eYou dont have enough Jobs points! Amount was set to maximum you can trade: &6[amount]");
	Locale.put("ChangedOffer", "&6[playername] &ehas changed their Jobs points offer to: &6[amount]");

	Locale.put("Got", "&eYou have received &6[amount] &eJobs points");
	Locale.put("log", "&e[amount] &7Jobs points");
	return Locale;
    }

    public void setAmounts(Amounts am) {
	amounts = am;
    }

    public List<ItemStack> getAmountButtons() {
	// Four egg variants, data 0 to 3, one for each amount slot. Each call appends four more items,
	// but Buttons only reads indices 0 to 3.
	AmountButtons.add(new ItemStack(Material.MONSTER_EGG, 1, (short) 0));
	AmountButtons.add(new ItemStack(Material.MONSTER_EGG, 1, (short) 1));
	AmountButtons.add(new ItemStack(Material.MONSTER_EGG, 1, (short) 2));
	AmountButtons.add(new ItemStack(Material.MONSTER_EGG, 1, (short) 3));
	return AmountButtons;
    }

    public ItemStack getOfferedTradeButton() {
	// getOfferedItem decorates this field, so it stays a plain stone until this method has run.
	OfferedTradeButton = new ItemStack(Material.REDSTONE_LAMP_OFF, 1, (short) 0);
	return OfferedTradeButton;
    }

    public OfferButtons getOfferButtons() {
	offerButton.addOfferOff(new ItemStack(Material.GLOWSTONE, 1, (short) 0));
	offerButton.addOfferOn(new ItemStack(Material.REDSTONE_LAMP_OFF, 1, (short) 0));
	return offerButton;
    }

    public void setTrade(TradeInfo ti, int slot) {
	// Records the possible button at this slot as part of the trade's button list.
	ti.getButtonList().add(ti.getPosibleButtons().get(slot));
    }

    public Inventory Buttons(TradeInfo ti, Inventory inv, int counter) {
	PlayerPoints sourcePoints = Jobs.getPlayerManager().getPointsData().getPlayerPointsInfo(ti.getP1().getUniqueId());
	PlayerPoints targetPoints = Jobs.getPlayerManager().getPointsData().getPlayerPointsInfo(ti.getP2().getUniqueId());
	double bal = sourcePoints.getCurrentPoints();
	double bal2 = targetPoints.getCurrentPoints();
	double offer = ti.getOffer(name);

	// A zero offer shows the "off" item. Any other offer shows the "on" item.
	ItemStack OfferButton = ti.getOffer(name) == 0 ? offerButton.getOfferOff() : offerButton.getOfferOn();
	// The sender's balance after the offer, truncated to an int, for example 150.7 minus 100 gives
	// 50.
	int pBal = (int) (bal - offer);
	String taxes = plugin.getUtil().GetTaxesString(name, ti.getOffer(name));

	// The receiver's predicted balance, with both taxes computed from the gross offer. For
	// example, a balance of 20, an offer of 100, a fixed tax of 5 and a percentage tax of 10 gives
	// 105.
	int pBal2 = (int) (bal2
	    + (ti.getOffer(name) - plugin.getUtil().CheckFixedTaxes(name, ti.getOffer(name)) - plugin.getUtil().CheckPercentageTaxes(name, ti.getOffer(name))));

	String s = "";
	// With more than four trade modes, a hint about the middle mouse button is added to the toggle
	// lore.
	if (ti.getButtonList().size() > 4)
	    s = "\n" + plugin.getMessage("MiddleMouse");

	// The toggle button is drawn only in regular-size trade windows.
	if (ti.Size == TradeSize.REGULAR)
	    inv.setItem(counter, plugin.getUtil().makeSlotItem(OfferButton,
		plugin.getMessage(name, "ToggleButton.Name"),
		plugin.getMessageListAsString(name, "ToggleButton.Lore",
		    "[amount]", ti.getOffer(name),
		    "[taxes]", taxes,
		    "[sourcepoints]", pBal,
		    "[targetpoints]", pBal2) + s));

	// The amount buttons appear only while this mode is the trade's current action.
	if (ti.getAction() != name)
	    return inv;
	// Slots 45 to 48 map to amount index 0 to 3 and to the matching AmountButtons entry.
	for (int i = 45; i < 49; i++) {
	    inv.setItem(i,
		plugin.getUtil().makeSlotItem(AmountButtons.get(i - 45),
		    plugin.getMessage(name, "Button.Name", "[amount]", plugin.getUtil().TrA(amounts.getAmount(i - 45))),
		    plugin.getMessageListAsString(name, "Button.Lore",
			"[balance]", plugin.getUtil().TrA(bal),
			"[offer]", plugin.getUtil().TrA(offer),
			"[taxes]", taxes,
			"[sourcepoints]", pBal,
			"[targetpoints]", pBal2)));
	}
	return inv;
    }

    public void Change(TradeInfo ti, int slot, ClickType cL) {
	// The slot is an index into amounts. With the default amounts, slot 2 gives 10000, and a
	// shift-click raises it to 100000.
	Double amount = amounts.getAmount(slot);
	PlayerPoints sourcePoints = Jobs.getPlayerManager().getPointsData().getPlayerPointsInfo(ti.getP1().getUniqueId());
	double bal = sourcePoints.getCurrentPoints();
	double offer = ti.getOffer(name);

	if (cL.isShiftClick())
	    amount = amount * 10;

	if (cL.isLeftClick()) {
	    // The offer is clamped to the current balance. For example, a balance of 500, an offer of
	    // 450 and a step of 100 set the offer to 500 and send the Limit message.
	    if (offer + amount > bal) {
		ti.setOffer(name, bal);
		ti.getP1().sendMessage(plugin.getMessage("Prefix") + plugin.getMessage(name, "Limit", "[amount]", ti.getOffer(name)));
	    } else {
		ti.addOffer(name, amount);
	    }
	}
	if (cL.isRightClick()) {
	    // Taking more than is offered floors the offer at zero instead of going negative.
	    if (offer - amount < 0) {
		ti.setOffer(name, 0);
	    } else {
		ti.takeFromOffer(name, amount);
	    }
	}

	// The other player is told about every change through the getAb sender.
	plugin.getAb().send(ti.getP2(), plugin.getMessage(name, "ChangedOffer", "[playername]", ti.getP1().getName(), "[amount]", ti.getOffer(name)));
    }

    public ItemStack getOfferedItem(TradeInfo ti) {
	// There is no offered item when nothing is offered.
	if (ti.getOffer(name) <= 0)
	    return null;

	PlayerPoints srcInfo = Jobs.getPlayerManager().getPointsData().getPlayerPointsInfo(ti.getP1().getUniqueId());
	PlayerPoints trgInfo = Jobs.getPlayerManager().getPointsData().getPlayerPointsInfo(ti.getP2().getUniqueId());
	double bal1 = srcInfo.getCurrentPoints();
	double bal2 = trgInfo.getCurrentPoints();
	int pBal1 = (int) (bal1 - ti.getOffer(name));
	String taxes = plugin.getUtil().GetTaxesString(name, ti.getOffer(name));
	int pBal2 = (int) (bal2 + (ti.getOffer(name) - plugin.getUtil().CheckFixedTaxes(name, ti.getOffer(name)) - plugin.getUtil().CheckPercentageTaxes(name, ti.getOffer(name))));

	return plugin.getUtil().makeSlotItem(OfferedTradeButton,
	    plugin.getMessage(name, "OfferedButton.Name", "[player]", ti.getP1().getName()),
	    plugin.getMessageListAsString(name, "OfferedButton.Lore",
		"[player]", ti.getP1().getName(),
		"[amount]", ti.getOffer(name),
		"[taxes]", taxes,
		"[sourcepoints]", pBal1,
		"[targetpoints]", pBal2));
    }

    public boolean isLegit(TradeMap tm) {
	// There is nothing to check when neither side offers points.
	if (tm.getP1Trade().getOffer(name) == 0 && tm.getP2Trade().getOffer(name) == 0)
	    return true;
	// Each side's own player is the P1 of its TradeInfo.
	Player P = tm.getP1Trade().getP1();
	Player T = tm.getP2Trade().getP1();

	PlayerPoints sourcePoints = Jobs.getPlayerManager().getPointsData().getPlayerPointsInfo(P.getUniqueId());
	PlayerPoints targetPoints = Jobs.getPlayerManager().getPointsData().getPlayerPointsInfo(T.getUniqueId());
	double bal1 = sourcePoints.getCurrentPoints();
	double bal2 = targetPoints.getCurrentPoints();

	// Balances are read again at completion, because points can change while the window is open.
	// Both players get an error naming the player who is short.
	if (bal1 < tm.getP1Trade().getOffer(name)) {
	    P.sendMessage(plugin.getMessage("Prefix") + plugin.getMessage(name, "Error", "[playername]", P.getName()));
	    T.sendMessage(plugin.getMessage("Prefix") + plugin.getMessage(name, "Error", "[playername]", P.getName()));
	    return false;
	}

	if (bal2 < tm.getP2Trade().getOffer(name)) {
	    P.sendMessage(plugin.getMessage("Prefix") + plugin.getMessage(name, "Error", "[playername]", T.getName()));
	    T.sendMessage(plugin.getMessage("Prefix") + plugin.getMessage(name, "Error", "[playername]", T.getName()));
	    return false;
	}

	return true;
    }

    public boolean finish(TradeInfo ti) {
	Player T = ti.getP2();
	Player P = ti.getP1();

	// Returns false, and moves nothing, when this side offered no points.
	if (ti.getOffer(name) > 0) {
	    double amount = ti.getOffer(name);
	    // The full gross offer is taken from the sender. Only the net amount reaches the receiver.
	    if (P != null)
		withdraw(P, amount);
	    // Each tax step truncates to an int. The percentage tax is computed on the amount left
	    // after the fixed tax.
	    amount = (int) (amount - plugin.getUtil().CheckFixedTaxes(name, amount));
	    amount = (int) (amount - plugin.getUtil().CheckPercentageTaxes(name, amount));
	    // The offer is overwritten with the net amount, so the Got message reports what was
	    // received.
	    ti.setOffer(name, amount);
	    if (T != null) {
		deposite(T, amount);
		T.sendMessage(plugin.getMessage("Prefix") + plugin.getMessage(name, "Got", "[amount]", ti.getOffer(name)));
	    }
	    return true;
	}
	return false;
    }

    public void getResults(TradeInfo ti, TradeResults results) {
	if (ti.getOffer(name) > 0) {
	    double amount = ti.getOffer(name);
	    // Applies the same net calculation as finish, but moves no points.
	    amount = (int) (amount - plugin.getUtil().CheckFixedTaxes(name, amount));
	    amount = (int) (amount - plugin.getUtil().CheckPercentageTaxes(name, amount));
	    results.add(name, amount);
	}
    }

    /**
     * Removes points from the player's Jobs points record. deposite adds them the same way.
     */
    private static void withdraw(Player player, double amount) {
	Jobs.getPlayerManager().getPointsData().getPlayerPointsInfo(player.getUniqueId()).takePoints(amount);
    }

    private static void deposite(Player player, double amount) {
	Jobs.getPlayerManager().getPointsData().getPlayerPointsInfo(player.getUniqueId()).addPoints(amount);
    }

    /**
     * This mode has no sub-modes, so it always returns null.
     */
    public String Switch(TradeInfo ti, ClickType ct) {
	return null;
    }
}
