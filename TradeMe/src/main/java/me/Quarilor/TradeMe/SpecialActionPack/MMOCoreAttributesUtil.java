/*
 * Lets a player offer MMOCore attribute points as one mode of a two-player trade GUI. The getters
 * for amount, toggle and offered buttons fill this instance's item fields, and Buttons and
 * getOfferedItem then draw from those fields, so the getters must run first. Clicks feed Change,
 * which keeps the offer between zero and the payer's current points. isLegit re-checks both
 * balances before the trade runs. finish then moves points from payer to receiver after taxes, and
 * getResults reports the same net amount without moving anything.
 */
package me.Quarilor.TradeMe.SpecialActionPack;

import net.Quarilor.CMILib.GUI.CMIGui;
import net.Quarilor.CMILib.GUI.CMIGuiButton;
import net.Quarilor.CMILib.GUI.GUIManager;
import net.Quarilor.CMILib.ActionBar.CMIActionBar;
import net.Quarilor.CMILib.Items.CMIMaterial;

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

import net.Indyuce.mmocore.api.player.PlayerData;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MMOCoreAttributesUtil implements TradeModeInterface {

    /**
     * Key for this mode's offer, locale section and tax settings; the constructor replaces this
     * default.
     */
    private String at = "MMOCoreAttributes";
    /**
     * Filled by getAmountButtons; Buttons reads indices 0 to 3 for slots 45 to 48.
     */
    List<ItemStack> AmountButtons = new ArrayList<>();
    ItemStack OfferedTradeButton = new ItemStack(Material.STONE);
    OfferButtons offerButton = new OfferButtons();
    /**
     * Four step sizes, one per amount button; setAmounts can replace them.
     */
    Amounts amounts = new Amounts(1, 100, 10000, 1000000);
    private TradeMe plugin;

    public MMOCoreAttributesUtil(TradeMe plugin, String at) {
	this.plugin = plugin;
	this.at = at;
    }

    @Override
    public HashMap<String, Object> getLocale() {
	// Bracketed placeholders such as [amount] and [taxes] are filled by the getMessage calls later
	// in this class.
	HashMap<String, Object> map = new HashMap<String, Object>();
	map.put("Button.Name", "&2MMO attributes increment by &6[amount]");
	map.put("Button.Lore", Arrays.asList("&eLeft click to add", "&eRight click to take",
	    "&eHold shift to increase 10 times", "&eMaximum available: &6[balance]",
	    "&eCurrent MMO attributes offer: &6[offer] [taxes]", "&eYou will be left with &6[sourcepoints] &epoints",
	    "&eTarget player will be at &6[targetpoints] &epoints"));
	map.put("ToggleButton.Name", "&2Toggle to MMO attributes offer");
	map.put("ToggleButton.Lore",
	    Arrays.asList("&eCurent MMO Attributes offer: &6[amount] [taxes]", "&eYou will be left with &6[sourcepoints] &epoints",
		"&eTarget player will be at &6[targetpoints] &epoints"));
	map.put("OfferedButton.Name", "&2[player]'s MMO attributes offer");
	map.put("OfferedButton.Lore", Arrays.asList("&eCurent MMO attributes offer: &6[amount] [taxes]",
	    "&e[player] will be left with &6[sourcepoints] &epoints", "&eYou will be at &6[targetpoints] &epoints"));
	map.put("Error", "&e[playername] doesn't have enough MMO attribute points!");
	map.put("Limit", "&eYou dont have enough MMO attribute points! Amount was set to maximum you can trade: &6[amount]");
	map.put("ChangedOffer", "&6[playername] &ehas changed their MMO attribute points offer to: &6[amount]");
	map.put("ChangedOfferTitle", "&8Offered &0[amount] &8MMO attribute points");
	map.put("Got", "&eYou have received &6[amount] &eMMO attribute points");
	map.put("log", "&e[amount] &7MMO attribute points");

	return map;
    }

    @Override
    public void setAmounts(Amounts amounts) {
	this.amounts = amounts;
    }

    @Override
    public List<ItemStack> getAmountButtons() {
	// Each call appends these four items, in the order of the step sizes in amounts.
	AmountButtons.add(CMIMaterial.GHAST_SPAWN_EGG.newItemStack());
	AmountButtons.add(CMIMaterial.SKELETON_SPAWN_EGG.newItemStack());
	AmountButtons.add(CMIMaterial.ENDERMITE_SPAWN_EGG.newItemStack());
	AmountButtons.add(CMIMaterial.ENDERMAN_SPAWN_EGG.newItemStack());

	return AmountButtons;
    }

    @Override
    public ItemStack getOfferedTradeButton() {
	OfferedTradeButton = CMIMaterial.BOOKSHELF.newItemStack();
	return OfferedTradeButton;
    }

    @Override
    public OfferButtons getOfferButtons() {
	offerButton.addOfferOff(CMIMaterial.WOODEN_HOE.newItemStack());
	offerButton.addOfferOn(CMIMaterial.GOLDEN_HOE.newItemStack());
	return offerButton;
    }

    @Override
    public void setTrade(TradeOffer to, int i) {
	// Copies the candidate button at index i into the list of buttons this trade shows.
	to.getButtonList().add(to.getPosibleButtons().get(i));
    }

    @Override
    public CMIGui Buttons(TradeOffer to, CMIGui inv, int offset) {
	int sourcePoints = PlayerData.get(to.getP1()).getAttributePoints();
	int targetPoints = PlayerData.get(to.getP2()).getAttributePoints();
	double offer = to.getOffer(at);

	// The off item shows only when the offer is exactly zero.
	ItemStack toggleItem = to.getOffer(at) == 0D ? offerButton.getOfferOff() : offerButton.getOfferOn();

	// Cast truncates; with 120 points and an offer of 100 this shows 20.
	int SourcePointsLeft = (int) (sourcePoints - offer);

	String taxesString = plugin.getUtil().GetTaxesString(at, to.getOffer(at));

	// Preview of the receiver's total: both taxes are computed on the full offer, e.g. 20 + (100 -
	// 5 - 10) = 105.
	int targetPointsAfter = (int) (targetPoints
	    + (to.getOffer(at) - plugin.getUtil().CheckFixedTaxes(at, to.getOffer(at)) - plugin.getUtil().CheckPercentageTaxes(at, to.getOffer(at))));

	String middleClick = "";
	// The middle-mouse hint is added only when more than four trade buttons exist.
	if (to.getButtonList().size() > 4)
	    middleClick = "\n" + plugin.getMessage("MiddleMouse");

	// The toggle button is drawn only for the regular trade size.
	if (to.Size == TradeSize.REGULAR) {
	    inv.updateButton(new CMIGuiButton(offset,
		plugin.getUtil().makeSlotItem(toggleItem, plugin.getMessage(at, "ToggleButton.Name"),
		    plugin.getMessageListAsString(at, "ToggleButton.Lore", "[amount]", (int) to.getOffer(at), "[taxes]", taxesString, "[sourcepoints]",
			SourcePointsLeft, "[targetpoints]", targetPointsAfter)
			+ middleClick),
		true) {
		@Override
		public void click(GUIManager.GUIClickType clickType) {
		    to.toogleMode(at, clickType, offset);
		}
	    });
	}

	// Amount buttons appear only while this mode is the trade's selected action.
	if (to.getAction() == at) {
	    for (int i = 45; i < 49; i++) {
		// Slot i maps to step index i - 45, so slot 47 uses the third step size.
		inv.updateButton(new CMIGuiButton(i, plugin.getUtil().makeSlotItem(AmountButtons.get(i - 45),
		    plugin.getMessage(at, "Button.Name", "[amount]", plugin.getUtil().TrA(amounts.getAmount(i - 45))),
		    plugin.getMessageListAsString(at, "Button.Lore", "[balance]", plugin.getUtil().TrA(sourcePoints), "[offer]",
			plugin.getUtil().TrA(offer), "[taxes]", taxesString, "[sourcepoints]", SourcePointsLeft, "[targetpoints]", targetPointsAfter)),
		    true) {
		    @Override
		    public void click(GUIManager.GUIClickType clickType) {
			// Turns the clicked slot back into a step index from 0 to 3.
			to.amountClick(at, clickType, getSlot() - 45, offset);
		    }
		});
	    }
	    return inv;
	}

	return inv;
    }

    @Override
    public void Change(TradeOffer to, int i, GUIManager.GUIClickType clickType) {
	// amount is boxed, so the shift multiply below builds a new Double.
	Double amount = amounts.getAmount(i);
	int availablePoints = PlayerData.get(to.getP1()).getAttributePoints();
	int currentOffer = (int) to.getOffer(at);

	if (clickType.isShiftClick()) {
	    // Shift scales the step tenfold, e.g. a step of 100 becomes 1000.
	    amount = amount * 10D;
	}

	if (clickType.isLeftClick()) {
	    // With an offer of 500, a step of 1000 and 1200 points, 1500 is over the limit, so the
	    // offer is capped at 1200 and the player is told.
	    if (currentOffer + (amount) > availablePoints) {
		to.setOffer(at, availablePoints);
		to.getP1().sendMessage(plugin.getMsg(LC.info_prefix) +
		    plugin.getMessage(at, "Limit", "[amount]", (int) to.getOffer(at)));
	    } else {
		to.addOffer(at, amount);
	    }
	}
	if (clickType.isRightClick()) {
	    // Taking 100 from an offer of 50 sets the offer to 0 instead of going negative.
	    if (currentOffer - amount < 0)
		to.setOffer(at, 0);
	    else
		to.takeFromOffer(at, amount);
	}

	// The other player sees the new amount in the action bar and in a temporary inventory title.
	CMIActionBar.send(to.getP2(), plugin.getMessage(at, "ChangedOffer", "[playername]", to.getP1().getName(), "[amount]", (int) to.getOfferLong(at)));

	TradeMe.getInstance().getUtil().updateInventoryTitle(to.getP2(),
	    plugin.getMessage(at, "ChangedOfferTitle", "[playername]", to.getP1().getName(), "[amount]", (int) to.getOfferLong(at)), 1000L);
    }

    @Override
    public ItemStack getOfferedItem(TradeOffer to) {

	// A zero or negative offer yields no item, so nothing is shown for this side.
	if (to.getOffer(at) <= 0D)
	    return null;

	double sourcePoints = PlayerData.get(to.getP1()).getAttributePoints();
	double targetPoints = PlayerData.get(to.getP2()).getAttributePoints();

	int SourcePointsLeft = (int) (sourcePoints - to.getOffer(at));

	String taxesString = plugin.getUtil().GetTaxesString(at, to.getOffer(at));

	int targetPointsAfter = (int) (targetPoints + (to.getOffer(at) - plugin.getUtil().CheckFixedTaxes(at, to.getOffer(at))
	    - plugin.getUtil().CheckPercentageTaxes(at, to.getOffer(at))));

	// Uses the stored offered-button item, so getOfferedTradeButton must have run to get the
	// bookshelf instead of the stone default.
	return plugin.getUtil().makeSlotItem(OfferedTradeButton,
	    plugin.getMessage(at, "OfferedButton.Name", "[player]", to.getP1().getName()),
	    plugin.getMessageListAsString(at, "OfferedButton.Lore", "[player]", to.getP1().getName(), "[amount]", (int) to.getOffer(at), "[taxes]",
		taxesString, "[sourcepoints]", SourcePointsLeft, "[targetpoints]", targetPointsAfter));
    }

    @Override
    public boolean isLegit(TradeMap map) {
	double P1Points = 0D;
	double P2Points = 0D;

	// If neither side offers points, no balances are read.
	if (map.getP1Trade().getOffer(at) == 0D && map.getP2Trade().getOffer(at) == 0D) {
	    return true;
	}

	Player p1 = map.getP1Trade().getP1();
	Player p2 = map.getP2Trade().getP1();

	P1Points = PlayerData.get(map.getP1()).getAttributePoints();
	P2Points = PlayerData.get(map.getP2()).getAttributePoints();

	// Each side's balance must cover its own offer; the error names the short player and goes to
	// both players.
	if (P1Points < map.getP1Trade().getOffer(at)) {
	    p1.sendMessage(plugin.getMsg(LC.info_prefix) +
		plugin.getMessage(at, "Error", "[playername]", p1.getName()));
	    p2.sendMessage(plugin.getMsg(LC.info_prefix) +
		plugin.getMessage(at, "Error", "[playername]", p1.getName()));
	    return false;
	}

	if (P2Points < map.getP2Trade().getOffer(at)) {
	    p1.sendMessage(plugin.getMsg(LC.info_prefix) +
		plugin.getMessage(at, "Error", "[playername]", p2.getName()));
	    p2.sendMessage(plugin.getMsg(LC.info_prefix) +
		plugin.getMessage(at, "Error", "[playername]", p2.getName()));
	    return false;
	}

	return true;
    }

    @Override
    public boolean finish(TradeOffer to) {
	Player receiver = to.getP2();
	Player payer = to.getP1();

	// Nothing is moved and false is returned unless the offer is positive.
	if (to.getOffer(at) > 0D) {
	    double taken = to.getOffer(at);
	    if (payer != null)
		withdraw(payer, (int) taken);
	    // Fixed tax comes off first, and the percentage tax is then computed on what remains, each
	    // step truncated to int.
	    taken = (int) (taken - plugin.getUtil().CheckFixedTaxes(at, taken));
	    taken = (int) (taken - plugin.getUtil().CheckPercentageTaxes(at, taken));

	    // The offer is overwritten with the net amount, so the Got message and later reads show
	    // what was received.
	    to.setOffer(at, taken);

	    if (receiver != null) {
		deposit(receiver, taken);
		receiver.sendMessage(plugin.getMsg(LC.info_prefix) +
		    plugin.getMessage(at, "Got", "[amount]", (int) to.getOffer(at)));
	    }
	    return true;
	}
	return false;
    }

    @Override
    public void getResults(TradeOffer to, TradeResults res) {
	if (to.getOffer(at) > 0D) {
	    double taken = to.getOffer(at);
	    // Same net calculation as finish, but it changes neither the offer nor any balance.
	    taken = (int) (taken - plugin.getUtil().CheckFixedTaxes(at, taken));
	    taken = (int) (taken - plugin.getUtil().CheckPercentageTaxes(at, taken));
	    res.add(at, taken);
	}
    }

    @Override
    public String Switch(TradeOffer to, GUIManager.GUIClickType clickType) {
	// This mode offers no switching and always returns null.
	return null;
    }

    private static void withdraw(Player p, int amount) {
	int finalAmount = PlayerData.get(p).getAttributePoints() - amount;
	// Clamps at zero when the payer no longer has enough points.
	if (finalAmount < 0)
	    finalAmount = 0;
	PlayerData.get(p).setAttributePoints(finalAmount);
    }

    private static void deposit(Player p, double amount) {
	// The fractional part is dropped before the points are given.
	PlayerData.get(p).giveAttributePoints((int) amount);
    }
}
