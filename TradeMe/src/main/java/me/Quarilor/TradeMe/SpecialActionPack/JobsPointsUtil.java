/*
 * Lets one player offer Jobs points in a trade window, clamping the offer between zero and their
 * current points balance, which is read fresh from the Jobs points data on each call. Buttons
 * draws the toggle button and, while this mode is the trade's action, four amount buttons whose
 * clicks go to Change. isLegit rechecks both balances before completion. finish then takes the
 * full offer from the offerer and gives the receiver the offer minus fixed and then percentage
 * taxes, truncated to whole points; getResults reports that same net amount. getAmountButtons and
 * getOfferedTradeButton must run before Buttons and getOfferedItem, which read the items they
 * store.
 */
package me.Quarilor.TradeMe.SpecialActionPack;

import net.Quarilor.CMILib.GUI.CMIGui;
import net.Quarilor.CMILib.GUI.CMIGuiButton;
import net.Quarilor.CMILib.GUI.GUIManager;
import net.Quarilor.CMILib.ActionBar.CMIActionBar;
import net.Quarilor.CMILib.Items.CMIMaterial;
import com.gamingmesh.jobs.Jobs;
import com.gamingmesh.jobs.container.PlayerPoints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.Quarilor.TradeMe.Containers.Amounts;
import me.Quarilor.TradeMe.Containers.OfferButtons;
import me.Quarilor.TradeMe.Containers.TradeMap;
import me.Quarilor.TradeMe.Containers.TradeModeInterface;
import me.Quarilor.TradeMe.Containers.TradeOffer;
import me.Quarilor.TradeMe.Containers.TradeResults;
import me.Quarilor.TradeMe.Containers.TradeSize;
import me.Quarilor.TradeMe.Locale.LC;
import me.Quarilor.TradeMe.TradeMe;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class JobsPointsUtil implements TradeModeInterface {

    /**
     * Key for offers, locale entries and tax lookups; the constructor replaces this default.
     */
    private String modeName = "JobsPoints";

    List<ItemStack> AmountButtons = new ArrayList<ItemStack>();
    ItemStack OfferedTradeButton = new ItemStack(Material.STONE);
    OfferButtons offerButton = new OfferButtons();
    /**
     * Default step sizes read through getAmount(0..3) by Buttons and Change; setAmounts swaps in
     * another set.
     */
    Amounts amounts = new Amounts(1, 100, 10000, 1000000);

    private TradeMe plugin;

    public JobsPointsUtil(TradeMe plugin, String modeName) {
	this.plugin = plugin;
	this.modeName = modeName;
    }

    @Override
    public HashMap<String, Object> getLocale() {
	HashMap<String, Object> map = new HashMap<String, Object>();
	map.put("Button.Name", "&2JP increment by &6[amount]");
	map.put("Button.Lore", Arrays.asList("&eLeft click to add", "&eRight click to take", "&eHold shift to increase 10 times", "&eMaximum available: &6[balance]", "&eCurrent JP offer: &6[offer] [taxes]", "&eYou will be left with &6[sourcepoints] &epoints", "&eTarget player will be at &6[targetpoints] &epoints"));

	map.put("ToggleButton.Name", "&2Toggle to Jobs Points offer");
	map.put("ToggleButton.Lore", Arrays.asList("&eCurent JP offer: &6[amount] [taxes]", "&eYou will be left with &6[sourcepoints] &epoints", "&eTarget player will be at &6[targetpoints] &epoints"));

	map.put("OfferedButton.Name", "&2[player]'s JP offer");
	map.put("OfferedButton.Lore", Arrays.asList("&eCurent JP offer: &6[amount] [taxes]", "&e[player] will be left with &6[sourcepoints] &epoints", "&eYou will be at &6[targetpoints] &epoints"));
	map.put("Error", "&e[playername] doesn't have enough Jobs Points!");
	map.put("Limit", "&eYou dont have enough Jobs points! Amount was set to maximum you can trade: &6[amount]");
	map.put("ChangedOffer", "&6[playername] &ehas changed their Jobs points offer to: &6[amount]");
	map.put("ChangedOfferTitle", "&8Offered &0[amount] &8Jobs points");
	map.put("Got", "&eYou have received &6[amount] &eJobs points");
	map.put("log", "&e[amount] &7Jobs points");
	return map;
    }

    @Override
    public void setAmounts(Amounts amounts) {
	this.amounts = amounts;
    }

    @Override
    public List<ItemStack> getAmountButtons() {
	// Appends rather than resets, so each call adds four more items; Buttons only reads indices 0
	// to 3, and the list is empty until this has run once.
	AmountButtons.add(CMIMaterial.GHAST_SPAWN_EGG.newItemStack());
	AmountButtons.add(CMIMaterial.SKELETON_SPAWN_EGG.newItemStack());
	AmountButtons.add(CMIMaterial.ENDERMITE_SPAWN_EGG.newItemStack());
	AmountButtons.add(CMIMaterial.ENDERMAN_SPAWN_EGG.newItemStack());
	return AmountButtons;
    }

    @Override
    public ItemStack getOfferedTradeButton() {
	//main trade window button
	OfferedTradeButton = CMIMaterial.REDSTONE_LAMP.newItemStack();
	// getOfferedItem builds on this stored lamp, so until this runs it would use the initial stone
	// item.
	return OfferedTradeButton;
    }

    @Override
    public OfferButtons getOfferButtons() {
	offerButton.addOfferOff(CMIMaterial.GLOWSTONE.newItemStack());
	offerButton.addOfferOn(CMIMaterial.REDSTONE_LAMP.newItemStack());
	return offerButton;
    }

    @Override
    public void setTrade(TradeOffer trade, int place) {
	// Activates the possible button at index place by copying it into the trade's active button
	// list.
	trade.getButtonList().add(trade.getPosibleButtons().get(place));
    }

    @Override
    public CMIGui Buttons(final TradeOffer trade, CMIGui gui, final int slot) {

	PlayerPoints points1 = Jobs.getPlayerManager().getPointsData().getPlayerPointsInfo(trade.getP1().getUniqueId());
	PlayerPoints points2 = Jobs.getPlayerManager().getPointsData().getPlayerPointsInfo(trade.getP2().getUniqueId());

	double balance1 = points1.getCurrentPoints();
	double balance2 = points2.getCurrentPoints();

	double offer = trade.getOffer(modeName);
	ItemStack toggleItem = trade.getOffer(modeName) == 0 ? offerButton.getOfferOff() : offerButton.getOfferOn();
	// Cast truncates, so a balance of 1500.7 with an offer of 1000 shows 500.
	int sourcepoints = (int) (balance1 - offer);
	String taxes = plugin.getUtil().GetTaxesString(modeName, trade.getOffer(modeName));
	// Both taxes are charged on the gross offer here, whereas finish charges the percentage on the
	// amount left after the fixed tax, so this preview can differ from what arrives.
	int targetPoints = (int) (balance2 + (trade.getOffer(modeName) - plugin.getUtil().CheckFixedTaxes(modeName, trade.getOffer(modeName)) - plugin.getUtil().CheckPercentageTaxes(modeName, trade.getOffer(modeName))));
	String middle = "";
	// A hint line is appended only when more than four buttons are active.
	if (trade.getButtonList().size() > 4)
	    middle = "\n" + plugin.getMessage("MiddleMouse");
	// The toggle button is drawn only for the REGULAR trade size.
	if (trade.Size == TradeSize.REGULAR) {
	    gui.updateButton(new CMIGuiButton(slot, plugin.getUtil().makeSlotItem(toggleItem, plugin.getMessage(modeName, "ToggleButton.Name"),
		plugin.getMessageListAsString(modeName, "ToggleButton.Lore", "[amount]", trade.getOffer(modeName), "[taxes]", taxes, "[sourcepoints]", sourcepoints, "[targetpoints]", targetPoints) + middle)) {
		@Override
		public void click(GUIManager.GUIClickType clickType) {
		    trade.toogleMode(modeName, clickType, slot);
		}
	    });
	}
	if (trade.getAction() == modeName) {

	    // Slots 45 to 48 map to amount index 0 to 3, pairing each button item with its step size.
	    for (int q = 45; q < 49; q++) {
		gui.updateButton(new CMIGuiButton(q, plugin.getUtil().makeSlotItem(AmountButtons.get(q - 45), plugin.getMessage(modeName, "Button.Name", "[amount]", plugin.getUtil().TrA(amounts.getAmount(q - 45))), plugin.getMessageListAsString(modeName, "Button.Lore",
		    "[balance]", plugin.getUtil().TrA(balance1),
		    "[offer]", plugin.getUtil().TrA(offer),
		    "[taxes]", taxes,
		    "[sourcepoints]", sourcepoints,
		    "[targetpoints]", targetPoints))) {
		    @Override
		    public void click(GUIManager.GUIClickType clickType) {
			// The button's own slot minus 45 gives the amount index, while the captured toggle
			// slot is passed on separately.
			trade.amountClick(modeName, clickType, this.getSlot() - 45, slot);
		    }
		});
	    }
	}

	return gui;
    }

    @Override
    public void Change(TradeOffer trade, int slot, GUIManager.GUIClickType clickType) {

	// Boxed so the shift multiplier can change it in place; a step of 100 becomes 1000 when shift
	// is held.
	Double amount = amounts.getAmount(slot);

	PlayerPoints points = Jobs.getPlayerManager().getPointsData().getPlayerPointsInfo(trade.getP1().getUniqueId());

	double balance = points.getCurrentPoints();
	double cur = trade.getOffer(modeName);

	if (clickType.isShiftClick())
	    amount *= 10;

	if (clickType.isLeftClick()) {
	    // Overshooting clamps to the full balance: with 500 points, a current offer of 450 and a
	    // step of 100, the offer is set to 500 and the Limit message is sent.
	    if (cur + amount > balance) {
		trade.setOffer(modeName, balance);
		trade.getP1().sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(modeName, "Limit", "[amount]", trade.getOffer(modeName)));
	    } else {
		trade.addOffer(modeName, amount);
	    }
	}
	if (clickType.isRightClick()) {
	    // Right clicks never push the offer below zero; taking 100 from 60 leaves 0.
	    if (cur - amount < 0)
		trade.setOffer(modeName, 0);
	    else
		trade.takeFromOffer(modeName, amount);
	}

	// The other player sees the new offer on the action bar and briefly in the inventory title,
	// with 1000L passed to updateInventoryTitle.
	CMIActionBar.send(trade.getP2(), plugin.getMessage(modeName, "ChangedOffer", "[playername]", trade.getP1().getName(), "[amount]", trade.getOfferLong(modeName)));

	TradeMe.getInstance().getUtil().updateInventoryTitle(trade.getP2(), plugin.getMessage(modeName, "ChangedOfferTitle", "[playername]", trade.getP1().getName(), "[amount]", trade.getOfferLong(modeName)), 1000L);
    }

    @Override
    public ItemStack getOfferedItem(TradeOffer trade) {

	// With no points offered, null is returned.
	if (trade.getOffer(modeName) <= 0)
	    return null;

	PlayerPoints points1 = Jobs.getPlayerManager().getPointsData().getPlayerPointsInfo(trade.getP1().getUniqueId());
	PlayerPoints points2 = Jobs.getPlayerManager().getPointsData().getPlayerPointsInfo(trade.getP2().getUniqueId());

	double balance1 = points1.getCurrentPoints();
	double balance2 = points2.getCurrentPoints();

	int sourcepoints = (int) (balance1 - trade.getOffer(modeName));
	String taxes = plugin.getUtil().GetTaxesString(modeName, trade.getOffer(modeName));
	int targetPoints = (int) (balance2 + (trade.getOffer(modeName) - plugin.getUtil().CheckFixedTaxes(modeName, trade.getOffer(modeName)) - plugin.getUtil().CheckPercentageTaxes(modeName, trade.getOffer(modeName))));
	return plugin.getUtil().makeSlotItem(OfferedTradeButton, plugin.getMessage(modeName, "OfferedButton.Name", "[player]", trade.getP1().getName()),
	    plugin.getMessageListAsString(modeName, "OfferedButton.Lore", "[player]", trade.getP1().getName(), "[amount]", trade.getOffer(modeName), "[taxes]", taxes, "[sourcepoints]", sourcepoints, "[targetpoints]", targetPoints));
    }

    @Override
    public boolean isLegit(TradeMap trades) {

	// Nothing needs checking when neither side offers points.
	if (trades.getP1Trade().getOffer(modeName) == 0 && trades.getP2Trade().getOffer(modeName) == 0)
	    return true;

	Player p1 = trades.getP1Trade().getP1();
	// The second player is the offerer of the second player's own trade, not P2 of the first.
	Player p2 = trades.getP2Trade().getP1();

	PlayerPoints points1 = Jobs.getPlayerManager().getPointsData().getPlayerPointsInfo(p1.getUniqueId());
	PlayerPoints points2 = Jobs.getPlayerManager().getPointsData().getPlayerPointsInfo(p2.getUniqueId());

	double balance1 = points1.getCurrentPoints();
	double balance2 = points2.getCurrentPoints();

	// Both players get the same message naming whoever lacks points, and the trade is refused.
	if (balance1 < trades.getP1Trade().getOffer(modeName)) {
	    p1.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(modeName, "Error", "[playername]", p1.getName()));
	    p2.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(modeName, "Error", "[playername]", p1.getName()));
	    return false;
	}

	if (balance2 < trades.getP2Trade().getOffer(modeName)) {
	    p1.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(modeName, "Error", "[playername]", p2.getName()));
	    p2.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(modeName, "Error", "[playername]", p2.getName()));
	    return false;
	}
	return true;
    }

    @Override
    public boolean finish(TradeOffer trade) {

	Player p2 = trade.getP2();
	Player p1 = trade.getP1();

	if (trade.getOffer(modeName) > 0) {

	    double amount = trade.getOffer(modeName);
	    // The full gross offer is taken from the offerer before any tax is applied.
	    if (p1 != null)
		withdraw(p1, amount);

	    // Fixed tax comes off first, then percentage tax on what remains, truncating after each
	    // step: for an offer of 1000, a fixed tax of 10 leaves 990, and a percentage tax of 49.5
	    // on that leaves 940.5, cast to 940.
	    amount = (int) (amount - plugin.getUtil().CheckFixedTaxes(modeName, amount));
	    amount = (int) (amount - plugin.getUtil().CheckPercentageTaxes(modeName, amount));
	    // The stored offer becomes the net amount, so the Got message reports what was actually
	    // received.
	    trade.setOffer(modeName, amount);

	    if (p2 != null) {
		deposit(p2, amount);
		p2.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(modeName, "Got", "[amount]", trade.getOffer(modeName)));
	    }
	    return true;
	}
	// False signals that this mode moved nothing in this trade.
	return false;
    }

    @Override
    public void getResults(TradeOffer trade, TradeResults res) {
	if (trade.getOffer(modeName) > 0) {
	    double amount = trade.getOffer(modeName);
	    // Same net arithmetic as finish, without moving any points.
	    amount = (int) (amount - plugin.getUtil().CheckFixedTaxes(modeName, amount));
	    amount = (int) (amount - plugin.getUtil().CheckPercentageTaxes(modeName, amount));
	    res.add(modeName, amount);
	}
    }

    private static void withdraw(Player p, double amount) {
	// Both helpers resolve the player's points record by UUID on each call rather than reusing a
	// cached one.
	Jobs.getPlayerManager().getPointsData().getPlayerPointsInfo(p.getUniqueId()).takePoints(amount);
    }

    private static void deposit(Player p, double amount) {
	Jobs.getPlayerManager().getPointsData().getPlayerPointsInfo(p.getUniqueId()).addPoints(amount);
    }

    @Override
    public String Switch(TradeOffer trade, GUIManager.GUIClickType clickType) {
	return null;
    }
}
