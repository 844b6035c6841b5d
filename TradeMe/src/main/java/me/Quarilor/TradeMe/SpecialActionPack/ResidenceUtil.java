/*
 * Makes a player's land plots from the Residence plugin a tradeable offer type in a TradeMe trade.
 * setTrade loads the offering player's residences into the TradeOffer under the key held in at,
 * each at 0.0, and picks the first as current. Switch then cycles the current residence, and
 * Change moves the offer state through 0, 1 and 2. Buttons draws the GUI from that state.
 * getOfferedItem, GetList, finish and getResults only act on offer-map entries whose value is 2,
 * and finish hands those residences from P1 to P2.
 */
package me.Quarilor.TradeMe.SpecialActionPack;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.protection.CuboidArea;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import me.Quarilor.TradeMe.Containers.Amounts;
import me.Quarilor.TradeMe.Containers.OfferButtons;
import me.Quarilor.TradeMe.Containers.TradeMap;
import me.Quarilor.TradeMe.Containers.TradeModeInterface;
import me.Quarilor.TradeMe.Containers.TradeOffer;
import me.Quarilor.TradeMe.Containers.TradeResults;
import me.Quarilor.TradeMe.Containers.TradeSize;
import me.Quarilor.TradeMe.Locale.LC;
import me.Quarilor.TradeMe.TradeMe;

import net.Quarilor.CMILib.ActionBar.CMIActionBar;
import net.Quarilor.CMILib.GUI.CMIGui;
import net.Quarilor.CMILib.GUI.CMIGuiButton;
import net.Quarilor.CMILib.GUI.GUIManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ResidenceUtil implements TradeModeInterface {

    /**
     * Key for every per-mode map in TradeOffer, for message lookups, for plugin.isPresent and for
     * results; the constructor always overwrites the default.
     */
    private String at = "Residence";
    private TradeMe plugin;

    public ResidenceUtil(TradeMe plugin, String at) {
	this.plugin = plugin;
	this.at = at;
    }

    /**
     * Default message texts for this mode; [residencename], [list], [player], [playername],
     * [residence] and [resname] are placeholders filled by the getMessage calls below.
     */
    public HashMap<String, Object> getLocale() {
	HashMap<String, Object> toreturn = new HashMap<String, Object>();
	toreturn.put("ToggleButton.Name", "&2Toggle to Residence offer");
	toreturn.put("ToggleButton.Lore", Arrays.asList("&eCurrent Residence: &6[residencename]",
	    "&eClick again to switch to another", "", "&eFull list of offer:", "[list]"));
	toreturn.put("OfferedButton.Name", "&2[player]'s residence offer");
	toreturn.put("OfferedButton.Lore", Arrays.asList("&eFull list of offer:", "[list]"));
	toreturn.put("Button.Name", "&2Currently offering &6[residence]");
	toreturn.put("Button.LoreFirstConfirm", Arrays.asList("&eLeft click to initiate confirm"));
	toreturn.put("Button.LoreSecondConfirm", Arrays.asList("&6Right click to finish confirmation"));
	toreturn.put("Button.LoreConfirmed", Arrays.asList("&2Residence confirmed for trade!"));
	toreturn.put("ChangedOffer", "&6[playername] &eoffered &c[residence] &eresidence to you");
	toreturn
	    .put("Limit", "&eSorry cant offer more residences, as &e[playername] &ehas reached max allowed limit!");
	toreturn.put("Got", "&eYou have got residence: &6[list]");
	toreturn.put("GotList", "[resname]&e, &6");
	toreturn.put("log", "&7Residence");
	toreturn.put("logList", "&e[name]");

	return toreturn;
    }

    public void setAmounts(Amounts amounts) {
    }

    /**
     * getOfferedItem renders this item, so it stays a plain STONE stack until
     * getOfferedTradeButton has been called once and replaced it.
     */
    ItemStack OfferedTradeButton = new ItemStack(Material.STONE);

    public ItemStack getOfferedTradeButton() {
	OfferedTradeButton = new ItemStack(Material.STAINED_GLASS, 1, (short) 5);
	return OfferedTradeButton;
    }

    public List<ItemStack> getAmountButtons() {
	return new ArrayList<ItemStack>();
    }

    public OfferButtons getOfferButtons() {
	return null;
    }

    /**
     * Registers the mode, then fills the offer map with P1's residences; when P1 owns none, the
     * mode is withdrawn from the button list.
     */
    public void setTrade(TradeOffer info, int slot) {

	info.getButtonList().add(at);
	info.setOfferMap(at, GetResidenceList(info.getP1()));

	if (info.getOfferMap(at).size() > 0) {

	    // The first key of a HashMap iteration becomes current, so the starting residence follows
	    // hash order, not name order.
	    info.setCurrent(at, info.getOfferMap(at).entrySet().iterator().next().getKey());
	    for (Entry<String, Double> one : info.getOfferMap(at).entrySet()) {
		List<String> s = new ArrayList<String>();
		// The first residence creates the list for this key and later ones are appended to it,
		// giving currentList the same names as the offer map.
		if (info.currentList.containsKey(at)) {
		    info.currentList.get(at).add(one.getKey());
		} else {
		    s.add(one.getKey());
		    info.currentList.put(at, s);
		}
	    }
	} else {
	    // Without this removal, a toggle button would be offered for a mode with nothing to cycle
	    // through.
	    if (info.getButtonList().contains(at)) {
		info.getButtonList().remove(at);
	    }
	}
    }

    /**
     * Left click steps forward and right click steps back; any other click type returns an empty
     * string.
     */
    public String Switch(TradeOffer info, GUIManager.GUIClickType clickType) {
	String current = "";
	if (clickType.isLeftClick()) {
	    current = GetNextResidence(info);
	} else if (clickType.isRightClick()) {
	    current = GetPrevResidence(info);
	}
	return current;
    }

    /**
     * Maps each residence name P1 owns to 0.0; the result is empty if the Residence plugin is not
     * present or its API cannot be linked.
     */
    private HashMap<String, Double> GetResidenceList(Player p) {
	HashMap<String, Double> hmap = new HashMap<String, Double>();

	if (!plugin.isPresent(at)) {
	    return hmap;
	}

	ArrayList<String> list = new ArrayList<String>();
	try {
	    list = Residence.getInstance().getResidenceManager().getResidenceList(p.getName(), false, false);
	} catch (NoClassDefFoundError | NoSuchMethodError e) {
	    Bukkit.getConsoleSender()
		.sendMessage(
		    ChatColor.RED
			+ "Some issues acured with Residence plugin compatability. Inform dev about this or try updating both plugins");
	}
	for (String re : list)
	    hmap.put(re, 0.00);

	return hmap;
    }

    /**
     * Names are matched ignoring case and the step wraps around: with [a, b, c] and current c the
     * result is a, and with current b it is c.
     */
    public String GetNextResidence(TradeOffer info) {
	String current = "";

	List<String> list = new ArrayList<String>();
	current = info.getCurrent(at);
	list = info.getCurrentList(at);

	for (int id = 0; id < list.size(); id++) {
	    if (list.get(id).equalsIgnoreCase(current)) {
		if (id == list.size() - 1) {
		    return list.get(0);
		} else {
		    return list.get(id + 1);
		}
	    }
	}

	// An unmatched current falls back to the first entry; the list must be non-empty, since get(0)
	// throws on an empty one.
	return list.get(0);
    }

    /**
     * Mirror of GetNextResidence: with [a, b, c] and current a the result is c, and with current c
     * it is b.
     */
    public String GetPrevResidence(TradeOffer info) {
	String current = "";

	List<String> list = new ArrayList<String>();
	current = info.getCurrent(at);
	list = info.getCurrentList(at);

	for (int id = 0; id < list.size(); id++) {
	    if (list.get(id).equalsIgnoreCase(current)) {
		if (id == 0) {
		    return list.get(list.size() - 1);
		} else {
		    return list.get(id - 1);
		}
	    }
	}
	return list.get(0);
    }

    /**
     * Left click moves state 0 to 1 and any other state to 0; right click moves 1 to 2, subject to
     * the limit check, and any other state to 0. Two steps with different buttons are therefore
     * needed to confirm.
     */
    public void Change(TradeOffer info, int slot, GUIManager.GUIClickType clickType) {
	int state = (int) info.getOffer(at);
	if (clickType.isLeftClick()) {
	    if (state == 0) {
		info.setOffer(at, 1);

	    } else {
		info.setOffer(at, 0);
	    }
	}

	if (clickType.isRightClick()) {
	    if (state == 1) {
		if (plugin.getCFG().getBoolean("Residence.UseMaxLimit")) {
		    // Starts from the residences P2 already owns, then adds every entry already confirmed
		    // at 2 in this offer.
		    int residenceCount = Residence.getInstance().getResidenceManager().getResidenceList(info.getP2().getName(), false, false).size();
		    for (Entry<String, Double> one : info.getOfferMap(at).entrySet()) {
			if (one.getValue() == 2) {
			    residenceCount++;
			}
		    }

		    int limit = Residence.getInstance().getPlayerManager().getResidencePlayer(info.getP2()).getGroup()
			.getMaxZones();
		    // The receiver's own plots and the confirmed entries in the offer map are counted: with
		    // a max of 5 zones, 4 of them make 5 < 5 false, so a fifth is allowed; with 5, 5 < 6
		    // refuses a sixth.
		    if (limit < residenceCount + 1) {
			info.getP1().sendMessage(plugin.getMessage(at, "Limit", "[playername]", info.getP2().getName()));
			return;
		    }
		}
		info.setOffer(at, 2);
	    } else {
		info.setOffer(at, 0);
	    }
	}

	// P2 is told only when the state has just reached 2; the limit refusal returns early and skips
	// this.
	if (info.getOffer(at) == 2) {
	    CMIActionBar.send(
		info.getP2(),
		plugin.getMessage(at, "ChangedOffer", "[playername]", info.getP1().getName(), "[residence]",
		    info.getCurrent(at)));
	}
    }

    public CMIGui Buttons(TradeOffer info, CMIGui inv, int buttonId) {
	String curr = info.getCurrent(at);
	int id = 0;

	// Finds the index of the current residence with a case-sensitive match; 0 is kept if none
	// matches, and the index becomes the toggle item's data value.
	for (int one = 0; one < info.getCurrentList(at).size(); one++) {
	    if (info.getCurrentList(at).get(one).equals(info.getCurrent(at))) {
		id = one;
		break;
	    }
	}

	// The toggle item's material id changes once the offer state passes 1.
	int material = info.getOffer(at) <= 1 ? 95 : 159;
	String middleClick = "";
	// The middle-mouse hint only appears when more than four modes share the button list.
	if (info.getButtonList().size() > 4) {
	    middleClick = "\n" + plugin.getMessage("MiddleMouse");
	}
	// Toggle button
	if (plugin.isPresent(at) && info.Size == TradeSize.REGULAR) {
	    inv.updateButton(new CMIGuiButton(
		buttonId,
		plugin.getUtil().makeSlotItem(
		    new ItemStack(Material.getMaterial(material), 1, (short) id),
		    plugin.getMessage(at, "ToggleButton.Name"),
		    plugin.getMessageListAsString(at, "ToggleButton.Lore", "[residencename]", curr, "[list]",
			GetList(info))
			+ middleClick)) {
		@Override
		public void click(GUIManager.GUIClickType click) {
		    info.toogleMode(at, click, buttonId);
		}
	    });
	}

	// Confirmation buttons are drawn only while this mode is the selected action.
	if (info.getAction() == at && plugin.isPresent(at)) {

	    // Main button
	    String comment = "";
	    int color = 0;
	    switch ((int) info.getOffer(at)) {
	    case 0:
		comment = plugin.getMessageListAsString(at, "Button.LoreFirstConfirm");
		color = 14;
		break;
	    case 1:
		comment = plugin.getMessageListAsString(at, "Button.LoreSecondConfirm");
		color = 6;
		break;
	    case 2:
		comment = plugin.getMessageListAsString(at, "Button.LoreConfirmed");
		color = 13;
		break;
	    default:
		break;
	    }

	    // Fills slots 45 to 48 with the same button; the click passes slot minus 45, so 0 to 3, to
	    // amountClick.
	    for (int one = 45; one < 49; one++) {
		inv.updateButton(new CMIGuiButton(one,
		    plugin.getUtil().makeSlotItem(new ItemStack(Material.getMaterial(35), 1, (short) color), plugin.getMessage(at, "Button.Name", "[residence]", info.getCurrent(at)), comment)) {
		    @Override
		    public void click(GUIManager.GUIClickType click) {
			info.amountClick(at, click, getSlot() - 45, buttonId);
		    }
		});
	    }
	}

	return inv;
    }

    /**
     * Returns the summary item for the other side once any residence is confirmed at 2, otherwise
     * null.
     */
    public ItemStack getOfferedItem(TradeOffer info) {

	boolean display = false;

	for (Entry<String, Double> one : info.getOfferMap(at).entrySet()) {
	    if (one.getValue() == 2) {
		display = true;
		break;
	    }
	}

	if (display) {
	    return plugin.getUtil().makeSlotItem(OfferedTradeButton,
		plugin.getMessage(at, "OfferedButton.Name", "[player]", info.getP1().getName()),
		plugin.getMessageListAsString(at, "OfferedButton.Lore", "[list]", GetList(info)));
	}

	return null;
    }

    /**
     * Builds the lore lines for every confirmed residence: its name, then world, sizes, total size
     * and estimated cost for each cuboid area.
     */
    private String GetList(TradeOffer info) {
	HashMap<String, Double> map = info.getOfferMap(at);
	List<String> split = new ArrayList<String>();
	for (Entry<String, Double> one : map.entrySet()) {
	    if (one.getValue() == 2) {
		String name = one.getKey();
		CuboidArea[] areaArray = Residence.getInstance().getResidenceManager().getByName(name).getAreaArray();

		double costPerBlock = Residence.getInstance().getPlayerManager().getResidencePlayer(info.getP2())
		    .getGroup().getCostPerBlock();

		split.add("&eResidence: &6" + name);

		for (CuboidArea area : areaArray) {
		    split.add("&eWorld: &6" + area.getWorld().getName());
		    split.add("&eSize X: &6" + area.getXSize() + " &eY: &6" + area.getYSize() + " &eZ: &6"
			+ area.getZSize());
		    split.add("&eTotal size: &6" + area.getSize());
		    // The cost uses the receiver's group rate: an area of 1000 blocks at 0.5 per block
		    // shows 500.0.
		    split.add("&eEstimated cost: &6" + area.getSize() * costPerBlock);

		    split.add("&e-----------------");
		}
	    }
	}
	return plugin.getLM().ToString(split);
    }

    /**
     * Always accepts; no check is made on this mode's part of a trade.
     */
    public boolean isLegit(TradeMap info) {
	return true;
    }

    /**
     * Transfers each residence confirmed at 2 from P1 to P2 and collects its name into the GotList
     * text. If P2 is null, no residence is given.
     */
    public boolean finish(TradeOffer info) {
	String fullGot = "";
	Player t = info.getP2();
	Player s = info.getP1();
	List<String> given = new ArrayList<String>();
	for (String region : info.getOfferMap(at).keySet()) {
	    if (info.getOfferMap(at).get(region) == 2) {
		given.add(region);
		if (t != null) {
		    Residence.getInstance().getResidenceManager().giveResidence(s, t.getName(), region, true);
		}
		fullGot += plugin.getMessage(at, "GotList", "[resname]", region);
	    }
	}

	// The method returns true only when at least one residence was confirmed and P2 is present to
	// receive the message.
	if (fullGot != "" && t != null) {
	    fullGot = ChatColor.translateAlternateColorCodes('&', fullGot);

	    t.sendMessage(plugin.getMsg(LC.info_prefix)
		+ plugin.getMessage(at, "Got", "[list]", fullGot));
	    return true;
	}
	return false;
    }

    /**
     * Records the names confirmed at 2 under this mode's key; the list is empty when none were
     * confirmed.
     */
    public void getResults(TradeOffer info, TradeResults results) {

	List<String> split = new ArrayList<String>();

	for (String one : info.getOfferMap(at).keySet()) {
	    if (info.getOfferMap(at).get(one) == 2) {
		split.add(one);
	    }
	}

	results.add(at, split);
    }
}
