/*
 * Lets a player offer BeastTokens currency in the trade GUI. The offer amount is stored in the
 * TradeOffer under the action key, and every method reads or writes it there. Buttons redraws the
 * toggle button and, while this mode is active, the four amount buttons from live balances. Change
 * adjusts the offer on clicks, clamped to the sender's balance and to the receiver's room below
 * the token maximum. isLegit rechecks both balances, finish withdraws the gross offer and deposits
 * the net after taxes, and getResults reports that same net without moving tokens.
 */
package me.Quarilor.TradeMe.SpecialActionPack;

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
import me.mraxetv.beasttokens.api.BeastTokensAPI;

import net.Quarilor.CMILib.ActionBar.CMIActionBar;
import net.Quarilor.CMILib.Container.CMINumber;
import net.Quarilor.CMILib.GUI.CMIGui;
import net.Quarilor.CMILib.GUI.CMIGuiButton;
import net.Quarilor.CMILib.GUI.GUIManager;
import net.Quarilor.CMILib.Items.CMIMaterial;
import net.Quarilor.CMILib.Version.Version;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BeastTokensUtil implements TradeModeInterface {
	/**
	 * Key used for this mode's offer, locale messages and tax lookups; the constructor replaces
	 * this default.
	 */
	private String action = "BeastTokens";
	private TradeMe plugin;
	List<ItemStack> AmountButtons = new ArrayList<ItemStack>();
	ItemStack OfferedTradeButton = CMIMaterial.STONE.newItemStack();
	OfferButtons offerButton = new OfferButtons();

	/**
	 * Four step sizes, indexed 0 to 3 to match the four amount buttons in slots 45 to 48;
	 * setAmounts can replace them.
	 */
	Amounts amounts = new Amounts(1, 100, 10000, 1000000);

	public BeastTokensUtil(TradeMe plugin, String action) {
		this.plugin = plugin;
		this.action = action;
	}

	@Override
	public HashMap<String, Object> getLocale() {

		// Bracketed placeholders such as [offer], [source] and [target] are filled by the
		// plugin.getMessage calls in this class.
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("Button.Name", "&2BeastTokens increment by &6[amount]");
		map.put("Button.Lore", Arrays.asList(
				"&eLeft click to add",
				"&eRight click to take",
				"&eHold shift to increase 10 times",
				"&eMaximum available: &6[balance]",
				"&eCurrent BeastTokens offer: &6[offer] [taxes]",
				"&eYou will be left with &6[source] &etokens",
				"&eTarget player will be with &6[target] &etokens"));

		map.put("ToggleButton.Name", "&2Toggle to BeastTokens offer");
		map.put("ToggleButton.Lore", Arrays.asList(
				"&eCurrent BeastTokens offer: &6[offer] [taxes]",
				"&eYou will be left with &6[source] &etokens",
				"&eTarget player will be with &6[target] &etokens"));

		map.put("OfferedButton.Name", "&2[player] BeastTokens offer");
		map.put("OfferedButton.Lore", Arrays.asList(
				"&eCurent BeastTokens offer: &6[amount] [taxes]",
				"&e[player] will be left with &6[source] &etokens",
				"&eYou will be with &6[target] &etokens"));

		map.put("Error", "&e[playername] doesn't have enough BeastTokens!");
		map.put("Got", "&eYou have got &6[amount] &eBeastTokens");
		map.put("ChangedOffer", "&6[playername] &eoffered &c[tokens] &etokens to you");
		map.put("ChangedOfferTitle", "&8Offered &0[tokens] &8tokens");

		map.put("TargetLimit", "&ePlayer cant get over &6[limit]&e tokens! Amount was set to maximum he may receive: &6[amount]");
		map.put("Limit", "&eDon't have enough tokens! Amount was set to maximum you can trade: &6[amount]");

		map.put("log", "&e[amount] &7BeastTokens");

		return map;
	}

	@Override
	public void setAmounts(Amounts amounts) {
		this.amounts = amounts;
	}

	@Override
	public List<ItemStack> getAmountButtons() {
		// Built once on first call, in the same index order as amounts. Buttons reads this list by
		// index, so it must have been filled before amount buttons are drawn.
		if (AmountButtons.isEmpty()) {
			AmountButtons.add(CMIMaterial.WHITE_CARPET.newItemStack());
			AmountButtons.add(CMIMaterial.LIGHT_GRAY_CARPET.newItemStack());
			AmountButtons.add(CMIMaterial.GRAY_CARPET.newItemStack());
			AmountButtons.add(CMIMaterial.BLACK_CARPET.newItemStack());
		}
		return AmountButtons;
	}

	@Override
	public ItemStack getOfferedTradeButton() {

		// Servers from 1.15 up get a honeycomb block and older ones a golden axe; each call
		// replaces any item set through setOfferedTradeButton.
		if (Version.isCurrentEqualOrHigher(Version.v1_15_R1)) {
			OfferedTradeButton = CMIMaterial.HONEYCOMB_BLOCK.newItemStack();
		} else {
			OfferedTradeButton = CMIMaterial.GOLDEN_AXE.newItemStack();
		}

		return OfferedTradeButton;
	}

	@Override
	public void setOfferedTradeButton(ItemStack newItemStack) {
		OfferedTradeButton = newItemStack;
	}

	@Override
	public OfferButtons getOfferButtons() {
		// Buttons shows the wooden shovel as the toggle while the offer is zero and the golden
		// shovel otherwise.
		offerButton.addOfferOff(CMIMaterial.WOODEN_SHOVEL.newItemStack());
		offerButton.addOfferOn(CMIMaterial.GOLDEN_SHOVEL.newItemStack());
		return offerButton;
	}

	@Override
	public void setTrade(TradeOffer trade, int place) {
		// Appends the possible button at index place to this trade's active button list.
		trade.getButtonList().add(trade.getPosibleButtons().get(place));
	}

	@Override
	public CMIGui Buttons(TradeOffer trade, CMIGui gui, int slot) {

		// Both balances are read fresh on every redraw, so the lore reflects tokens
		// gained or spent since the last click.
		double tokens1 = BeastTokensAPI.getTokensManager().getTokens(trade.getP1());
		double tokens2 = BeastTokensAPI.getTokensManager().getTokens(trade.getP2());

		// Tokens the sender keeps. With a balance of 500 and an offer of 700, source would be
		// -200, so it is shown as 0 and the offer is cut to 500.
		double source = tokens1 - trade.getOffer(action);

		if (source < 0) {
			source = 0;
			trade.setOffer(action, tokens1);
		}

		// Truncated to int, so 120.7 held plus an offer of 30 shows 150.
		int target = (int) (tokens2 + trade.getOffer(action));

		ItemStack toggleItem = trade.getOffer(action) == 0 ? offerButton.getOfferOff() : offerButton.getOfferOn();

		String taxes = plugin.getUtil().GetTaxesString(action, trade.getOffer(action));

		String middleClick = "";

		// The MiddleMouse hint is added to the toggle lore only when the button list has more than
		// four entries.
		if (trade.getButtonList().size() > 4)
			middleClick = "\n" + plugin.getMessage("MiddleMouse");

		int number;

		// The toggle button is drawn only for REGULAR trade size.
		if (trade.Size == TradeSize.REGULAR) {
			gui.updateButton(new CMIGuiButton(slot, plugin
					.getUtil().makeSlotItem(
							toggleItem,
							plugin.getMessage(action, "ToggleButton.Name"),
							plugin.getMessageListAsString(action, "ToggleButton.Lore", "[offer]", trade.getOffer(action), "[taxes]", taxes, "[source]", source,
									"[sourceTotal]", BeastTokensAPI.getTokensManager().getMaxTokens(), "[target]", target, "[targetTotal]",
									BeastTokensAPI.getTokensManager().getMaxTokens())
									+ middleClick),
					true) {
				@Override
				public void click(GUIManager.GUIClickType click) {
					trade.toogleMode(action, click, slot);
				}
			});
		}

		// Amount buttons appear only while this mode is the trade's current action.
		if (trade.getAction() == action) {
			// Slots 45 to 48 map to index number - 45, which selects both the carpet item and the
			// step size.
			for (number = 45; number < 49; number++) {
				gui.updateButton(new CMIGuiButton(number, plugin.getUtil().makeSlotItem(
						AmountButtons.get(number - 45),
						plugin.getMessage(action, "Button.Name", "[amount]", amounts.getAmount(number - 45)),
						plugin.getMessageListAsString(action, "Button.Lore", "[balance]", plugin.getUtil().TrA(tokens1), "[offer]", plugin.getUtil().TrA(trade.getOffer(action)),
								"[taxes]", plugin.getUtil().GetTaxesString(action, trade.getOffer(action)), "[source]", source, "[sourceTotal]", BeastTokensAPI.getTokensManager()
										.getMaxTokens(), "[target]", target, "[targetTotal]", BeastTokensAPI.getTokensManager().getMaxTokens())),
						true) {

					@Override
					public void click(GUIManager.GUIClickType click) {
						// getSlot() - 45 recovers the step index; slot is the toggle's slot,
						// passed on so it can be redrawn.
						trade.amountClick(action, click, getSlot() - 45, slot);
					}
				});
			}
		}

		return gui;
	}

	@Override
	public void Change(TradeOffer trade, int place, GUIManager.GUIClickType click) {

		// A shift click multiplies the chosen step by 10, so a step of 100 becomes 1000.
		Double amount = amounts.getAmount(place);
		double tokens = BeastTokensAPI.getTokensManager().getTokens(trade.getP1());

		if (click.isShiftClick()) {
			amount = amount * 10;
		}

		// The offer is truncated to int before the step is added, so any fractional part is
		// dropped.
		int currentOffer = (int) trade.getOffer(action);

		double limit = BeastTokensAPI.getTokensManager().getMaxTokens();

		// How many more tokens the receiver can hold below the maximum, never below 0. With a
		// maximum of 1,000,000 and a receiver balance of 999,000, this is 1,000.
		double targetLimit = CMINumber.clamp(limit - BeastTokensAPI.getTokensManager().getTokens(trade.getP2()), 0, Double.MAX_VALUE);

		// Trace: balance 5,000, offer 4,000, step 10,000, targetLimit 1,000. The sum 14,000
		// exceeds the balance and the receiver limit, and 1,000 ≤ 5,000, so the offer becomes
		// 1,000 and the TargetLimit message is sent. If the limit were above the balance, the
		// offer would become the balance and the Limit message would be sent.
		if (click.isLeftClick()) {
			if (currentOffer + amount > (tokens)) {
				if (currentOffer + amount > targetLimit && targetLimit <= tokens) {
					trade.setOffer(action, targetLimit);
					trade.getP1().sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(action, "TargetLimit", "[limit]", limit, "[amount]", trade.getOffer(action)));
				} else {
					trade.setOffer(action, tokens < 0 ? 0 : tokens);
					trade.getP1().sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(action, "Limit", "[amount]", trade.getOffer(action)));
				}
			} else {
				// The sum fits the balance but is still capped by the receiver's room when that
				// room is not above the balance.
				if (currentOffer + amount > targetLimit && targetLimit <= tokens) {
					trade.setOffer(action, targetLimit);
					trade.getP1().sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(action, "TargetLimit", "[limit]", limit, "[amount]", trade.getOffer(action)));
				} else {
					trade.setOffer(action, currentOffer + amount);
				}
			}
		}

		if (click.isRightClick()) {
			// Removing more than is offered sets the offer to 0; for example, an offer of 50 with
			// a step of 100 becomes 0.
			if (currentOffer - amount < 0)
				trade.setOffer(action, 0);
			else
				trade.takeFromOffer(action, amount);
		}

		// The receiver is told of the new offer both in the action bar and in a temporary
		// inventory title, with 1000L passed as its duration argument.
		CMIActionBar.send(trade.getP2(), plugin.getMessage(action, "ChangedOffer", "[playername]", trade.getP1().getName(), "[tokens]", trade.getOfferLong(action)));

		TradeMe.getInstance().getUtil().updateInventoryTitle(trade.getP2(), plugin.getMessage(action, "ChangedOfferTitle", "[playername]", trade.getP1().getName(), "[tokens]",
				trade.getOfferLong(action)), 1000L);
	}

	@Override
	public ItemStack getOfferedItem(TradeOffer trade) {
		// Returns null when nothing is offered, so no offered item is shown.
		if (trade.getOffer(action) <= 0)
			return null;

		// Uses live balances and the current offer, without the clamping done in Buttons.
		double source = BeastTokensAPI.getTokensManager().getTokens(trade.getP1()) - trade.getOffer(action);
		double target = BeastTokensAPI.getTokensManager().getTokens(trade.getP2()) + trade.getOffer(action);

		String taxes = plugin.getUtil().GetTaxesString(action, trade.getOffer(action));

		return plugin.getUtil().makeSlotItem(
				this.OfferedTradeButton,
				plugin.getMessage(action, "OfferedButton.Name", "[player]", trade.getP1().getName()),
				plugin.getMessageListAsString(action, "OfferedButton.Lore", "[player]", trade.getP1().getName(), "[amount]", plugin.getUtil().TrA(trade.getOffer(action)),
						"[source]", plugin.getUtil().TrA(source), "[target]", plugin.getUtil().TrA(target), "[taxes]", taxes));
	}

	@Override
	public boolean isLegit(TradeMap trade) {

		Player p1 = trade.getP1Trade().getP1();
		Player p2 = trade.getP2Trade().getP1();

		// When plugin.isPresent reports the action absent, the check passes without reading
		// balances.
		if (!plugin.isPresent(action))
			return true;

		// Each side's balance is compared with its own offer. The first side that falls short is
		// named to both players, and the trade is rejected.
		if (BeastTokensAPI.getTokensManager().getTokens(trade.getP1()) < trade.getP1Trade().getOffer(action)) {

			p1.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(action, "Error").replace("[playername]", p1.getName()));
			p2.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(action, "Error").replace("[playername]", p1.getName()));
			return false;
		}

		else if (BeastTokensAPI.getTokensManager().getTokens(trade.getP2()) < trade.getP2Trade().getOffer(action)) {
			p1.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(action, "Error").replace("[playername]", p2.getName()));
			p2.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(action, "Error").replace("[playername]", p2.getName()));
			return false;
		}
		return true;
	}

	@Override
	public boolean finish(TradeOffer offerer) {
		Player p2 = offerer.getP2();
		Player p1 = offerer.getP1();

		// A zero or negative offer moves no tokens and returns false.
		if (offerer.getOffer(action) <= 0)
			return false;

		double amount = offerer.getOffer(action);

		// The gross offer is withdrawn before any tax is taken.
		if (p1 != null)
			withdraw(p1, amount);

		// Fixed tax comes off first, then percentage tax on the rest, each truncated. For example,
		// an offer of 1,000 with a fixed tax of 50 leaves 950; a percentage tax of 95 then leaves
		// 855 to deposit.
		amount = (int) (amount - plugin.getUtil().CheckFixedTaxes(action, amount));

		int netAmount = (int) (amount - plugin.getUtil().CheckPercentageTaxes(action, amount));

		// The offer is overwritten with the net amount, so the Got message and any later reads
		// show what was deposited.
		offerer.setOffer(action, netAmount);

		if (p2 != null) {

			deposit(p2, netAmount);
			p2.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(action, "Got", "[amount]", offerer.getOffer(action)));
		}

		return true;
	}

	@Override
	public void getResults(TradeOffer offer, TradeResults results) {

		double amount = offer.getOffer(action);

		if (amount <= 0)
			return;

		// This uses the same tax order and truncation as finish but moves no tokens,
		// so results match the deposit.
		amount = (int) (amount - plugin.getUtil().CheckFixedTaxes(action, amount));

		int netAmount = (int) (amount - plugin.getUtil().CheckPercentageTaxes(action, amount));

		// Records the net amount the receiver would get, under this action's key.
		results.add(action, netAmount);
	}

	/**
	 * Thin wrappers over the BeastTokens manager; finish calls withdraw on the sender and deposit
	 * on the receiver.
	 */
	private static void withdraw(Player p, double amount) {
		BeastTokensAPI.getTokensManager().removeTokens(p, amount);
	}

	private static void deposit(Player p, double amount) {
		BeastTokensAPI.getTokensManager().addTokens(p, amount);
	}

	@Override
	public String Switch(TradeOffer trade, GUIManager.GUIClickType click) {
		return null;
	}
}
