/*
 * Holds one side of a trade: P1's window, the slot lists that shape it, P1's offer per mode and
 * the mode toggles shown. setSize fills the slot lists and setModes builds the toggle list. trade
 * stays null until the TradeMap constructor sets it, and updateBuyingItems reads it. Clicks reach
 * toogleMode and amountClick, which change the offer through Util or the mode, then refresh the
 * amount display and redraw.
 */
package me.Quarilor.TradeMe.Containers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.Quarilor.TradeMe.TradeMe;

import net.Quarilor.CMILib.GUI.CMIGui;
import net.Quarilor.CMILib.GUI.CMIGuiButton;
import net.Quarilor.CMILib.GUI.GUIManager.GUIClickType;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * One side of a trade: what P1 offers to P2, and P1's window.
 */
public class TradeOffer {
	public List<Integer> TradeFields = new ArrayList<Integer>();
	public List<Integer> ConfirmFields = new ArrayList<Integer>();
	public List<Integer> QuickBarFields = new ArrayList<Integer>();
	public TradeSize Size = TradeSize.REGULAR;
	public HashMap<String, List<String>> currentList = new HashMap<String, List<String>>();

	private TradeMe plugin;
	private Player p1;
	private Player p2;
	private TradeMap trade;
	private CMIGui gui;
	private String action;
	private boolean accepted = false;
	/**
	 * Fixed at construction and true only if the enabled modes hold an action named Item.
	 * TradeAction equality is by name, so the probe's null click action and false map flag play no
	 * part.
	 */
	private boolean p1CanTradeItems;
	private List<String> buttonList = new ArrayList<String>();
	private HashMap<String, Double> offers = new HashMap<String, Double>();
	/**
	 * Plain modes keep one amount in offers. Map modes keep one amount per key in offerMaps, with
	 * the selected key in current; plugin.isMap decides which store a mode uses.
	 */
	private HashMap<String, HashMap<String, Double>> offerMaps = new HashMap<String, HashMap<String, Double>>();
	private HashMap<String, String> current = new HashMap<String, String>();

	public TradeOffer(TradeMe plugin, Player p1, Player p2) {
		this.plugin = plugin;
		this.p1 = p1;
		this.p2 = p2;
		p1CanTradeItems = plugin.getEnabledModes().contains(new TradeAction("Item", null, false));
		gui = plugin.getUtil().CreateInventory(p1, p2);
	}

	/**
	 * Lets each enabled mode add itself to the button list; the first mode becomes the action.
	 */
	public void setModes() {
		// Each mode gets its index in possible. NONE entries go straight into buttonList, while
		// real modes are added by their own setTrade.
		List<String> possible = getPosibleButtons();
		for (int i = 0; i < possible.size(); i++) {
			if (possible.get(i).equalsIgnoreCase("NONE"))
				buttonList.add(possible.get(i));
			else
				plugin.get(possible.get(i)).setTrade(this, i);
		}
		// The action is the first entry that is not NONE; if every entry is NONE, action stays as
		// it was, which is null on a new offer.
		for (String one : buttonList) {
			if (!one.equalsIgnoreCase("NONE")) {
				action = one;
				break;
			}
		}
	}

	/**
	 * Item rows 0 to 2 (REGULAR), 0 to 3 (MEDIUM) or 0 to 4 (MAXIMUM), columns 0 to 3, with the
	 * confirm row under them; the quick bar is the last row under the 54-slot window.
	 */
	public void setSize(TradeSize size) {
		Size = size;
		// Example: MEDIUM gives rows = 4, so rows 0 to 3 yield TradeFields 0-3, 9-12, 18-21 and
		// 27-30, and row 4 yields ConfirmFields 36-39. The lists are appended to, so a second call
		// adds the slots again.
		int rows = size == TradeSize.REGULAR ? 3 : size == TradeSize.MEDIUM ? 4 : 5;
		for (int row = 0; row <= rows; row++) {
			for (int column = 0; column < 4; column++)
				(row < rows ? TradeFields : ConfirmFields).add(row * 9 + column);
		}
		// Raw slot 81 is 54 window slots plus the 27 slots of the player's main inventory.
		for (int slot = 81; slot < 90; slot++)
			QuickBarFields.add(slot);
	}

	/**
	 * Names of the enabled modes that get a toggle, in registry order.
	 */
	public List<String> getPosibleButtons() {
		List<String> names = new ArrayList<String>();
		for (TradeAction one : plugin.getEnabledModes()) {
			if (!one.getName().equalsIgnoreCase("Item"))
				names.add(one.getName());
		}
		return names;
	}

	public List<String> getButtonList() {
		return buttonList;
	}

	/**
	 * Middle click: the next mode of the button list becomes the action, and the list turns so
	 * that it stands among the four toggles drawn.
	 */
	public void SwitchAction() {
		if (buttonList.isEmpty())
			return;
		// Example: list [A, NONE, B, C, D, E] with action D gives i = 4 (E), and rotate by -1
		// gives [NONE, B, C, D, E, A], so E now sits at index 3. An action missing from the list
		// gives -1, so the search starts at index 0.
		int i = buttonList.indexOf(action);
		for (int tries = 0; tries < buttonList.size(); tries++) {
			i = (i + 1) % buttonList.size();
			if (!buttonList.get(i).equalsIgnoreCase("NONE"))
				break;
		}
		action = buttonList.get(i);
		if (i > 3)
			Collections.rotate(buttonList, 3 - i);
	}

	public void toogleMode(String mode, GUIClickType click, int slot) {
		plugin.getUtil().modeClick(mode, this, click);
		plugin.getUtil().updateAmountOffer(this);
		gui.update();
	}

	public void amountClick(String mode, GUIClickType click, int place, int slot) {
		plugin.get(mode).Change(this, place, click);
		plugin.getUtil().updateAmountOffer(this);
		gui.update();
	}

	/**
	 * Shows the partner's item fields five slots to the right, as buttons so they cannot be taken.
	 */
	public void updateBuyingItems() {
		// Partner slot 10 shows here at slot 15, so the partner's columns 0 to 3 land in columns 5
		// to 8; empty slots become null buttons.
		TradeOffer partner = trade.getTradeOffer(p2);
		for (Integer one : partner.TradeFields) {
			ItemStack item = partner.getGui().getInv().getItem(one);
			gui.updateButton(new CMIGuiButton(one + 5, item == null ? null : item.clone()));
		}
	}

	public ItemStack[] getTradedItemsFromFirst() {
		return plugin.getUtil().getTradedItems(gui.getInv());
	}

	public List<ItemStack> getTradedItemsList() {
		return Arrays.asList(getTradedItemsFromFirst());
	}

	public double getOffer(String mode) {
		// A map mode reads the amount under its current key, and a plain mode reads offers. An
		// absent entry, including a current key that is still null, gives 0.
		Double offer = plugin.isMap(mode) ? getOfferMap(mode).get(getCurrent(mode)) : offers.get(mode);
		return offer == null ? 0D : offer;
	}

	public long getOfferLong(String mode) {
		return (long) getOffer(mode);
	}

	public void setOffer(String mode, double amount) {
		if (plugin.isMap(mode))
			setOffer(mode, getCurrent(mode), amount);
		else
			offers.put(mode, amount);
	}

	public void setOffer(String mode, String key, double amount) {
		getOfferMap(mode).put(key, amount);
	}

	public void addOffer(String mode, double amount) {
		// Both addOffer and takeFromOffer go through getOffer and setOffer, so in a map mode they
		// act on the current key. With 10 under key k, addOffer(mode, 5) stores 15 under k. The
		// result is not clamped at zero.
		setOffer(mode, getOffer(mode) + amount);
	}

	public void takeFromOffer(String mode, double amount) {
		setOffer(mode, getOffer(mode) - amount);
	}

	public HashMap<String, Double> getOfferMap(String mode) {
		// Stores an empty map on first read, so writes to the returned map change this offer.
		return offerMaps.computeIfAbsent(mode, k -> new HashMap<String, Double>());
	}

	public void setOfferMap(String mode, HashMap<String, Double> map) {
		offerMaps.put(mode, map);
	}

	public String getCurrent(String mode) {
		return current.get(mode);
	}

	public void setCurrent(String mode, String key) {
		current.put(mode, key);
	}

	public List<String> getCurrentList(String mode) {
		return currentList.get(mode);
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public boolean isAccepted() {
		return accepted;
	}

	public void setAccept(boolean accepted) {
		this.accepted = accepted;
	}

	public boolean isP1canTradeItems() {
		return p1CanTradeItems;
	}

	public boolean isQuickBarLocked() {
		return plugin.getConfigManager().LockQuickBar;
	}

	public Player getP1() {
		return p1;
	}

	public Player getP2() {
		return p2;
	}

	public String getP1Name() {
		return p1.getName();
	}

	public TradeMap getTrade() {
		return trade;
	}

	void setTrade(TradeMap trade) {
		this.trade = trade;
	}

	public CMIGui getGui() {
		return gui;
	}
}
