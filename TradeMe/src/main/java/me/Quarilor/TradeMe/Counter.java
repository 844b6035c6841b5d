package me.Quarilor.TradeMe;

import java.util.Arrays;
import java.util.List;

import me.Quarilor.TradeMe.Containers.TradeAction;
import me.Quarilor.TradeMe.Containers.TradeMap;
import me.Quarilor.TradeMe.Containers.TradeModeInterface;
import me.Quarilor.TradeMe.Containers.TradeOffer;
import me.Quarilor.TradeMe.Containers.TradeResults;
import me.Quarilor.TradeMe.Locale.LC;

import net.Quarilor.CMILib.GUI.CMIGuiButton;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The countdown that runs down the middle column once both sides confirmed, and the exchange at
 * its end.
 */
public class Counter {
	/**
	 * Ticks between two lit slots of the middle column; six slots make the countdown.
	 */
	private static final long STEP = 10L;
	private TradeMe plugin;

	public Counter(TradeMe plugin) {
		this.plugin = plugin;
	}

	/**
	 * Draws the middle column of both windows: the steps done so far are lit.
	 */
	public void counter(TradeMap trade) {
		for (TradeOffer offer : Arrays.asList(trade.getP1Trade(), trade.getP2Trade())) {
			for (int step = 0; step < 6; step++) {
				offer.getGui().updateButton(new CMIGuiButton(4 + step * 9, step < trade.getTimer() ? plugin.getButtons().GetTimerOnButton() : plugin.getButtons()
					.GetTimerOffButton()));
			}
			offer.getGui().update();
		}
	}

	public void startCountDown(final TradeMap trade) {
		trade.setCounterSchedule(Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			public void run() {
				// Closing a window takes both confirmations back, which stops the countdown.
				if (!trade.isTradeConfirmed()) {
					trade.cancelCounterSchedule();
					return;
				}
				trade.addTimer();
				counter(trade);
				if (trade.getTimer() >= 6) {
					trade.cancelCounterSchedule();
					finish(trade);
				}
			}
		}, STEP, STEP));
	}

	/**
	 * Exchanges both offers when the trade is still legit, else takes both confirmations back.
	 */
	private void finish(TradeMap trade) {
		Util util = plugin.getUtil();
		if (!util.checkTradeLegit(trade)) {
			util.resetConfirm(trade);
			trade.getP1Trade().getGui().update();
			trade.getP2Trade().getGui().update();
			return;
		}
		List<TradeOffer> offers = Arrays.asList(trade.getP1Trade(), trade.getP2Trade());
		String[] got = new String[2];
		for (int i = 0; i < 2; i++) {
			TradeResults results = new TradeResults();
			for (TradeAction one : plugin.getEnabledModes()) {
				if (plugin.get(one.getName()) != null)
					plugin.get(one.getName()).getResults(offers.get(i), results);
			}
			String items = util.getItemList(offers.get(i));
			String amounts = plugin.getLM().formatAmounts(results.getResults());
			got[i] = items == null ? amounts : amounts.isEmpty() ? items : items + "\n" + amounts;
		}
		for (TradeOffer offer : offers) {
			util.giveItems(offer);
			for (TradeAction one : plugin.getEnabledModes()) {
				TradeModeInterface mode = plugin.get(one.getName());
				if (mode != null)
					mode.finish(offer);
			}
		}
		plugin.getDataBaseManager().recordTrade(trade);
		trade.setFinished(true);
		util.TradeMap.remove(trade);
		for (int i = 0; i < 2; i++) {
			Player receiver = offers.get(i).getP2();
			plugin.sendMessage(receiver, LC.Trade_Completed, "[playername]", offers.get(i).getP1().getName());
			if (!got[i].isEmpty())
				plugin.sendMessage(receiver, LC.Trade_Got, "[list]", got[i]);
			receiver.closeInventory();
		}
	}
}
