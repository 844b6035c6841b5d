/*
 * Lets players trade MMOCore skill points through the TradeMe trade GUI. Balances are read from
 * and written to MMOCore PlayerData. The amount on offer is stored in the TradeOffer under the
 * mode name. Change moves it up or down from amount-button clicks, and Buttons and getOfferedItem
 * show it with the balances both players would have after taxes. Before completion isLegit checks
 * that both sides still hold what they offered. finish then withdraws the full offer from the
 * sender and deposits the offer minus fixed and percentage taxes, while getResults reports that
 * same net figure without moving any points.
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

public class MMOCoreSkillPointsUtil implements TradeModeInterface {

    private TradeMe plugin;
    /**
     * Key under which offers, taxes and locale messages are looked up; the constructor always
     * replaces this default.
     */
    private String modeName = "MMOCoreSkillPoints";

    /**
     * Icons for the four amount buttons, filled by getAmountButtons; Buttons reads index i - 45
     * for slots 45 to 48, so that method must have run first.
     */
    List<ItemStack> AmountButtons = new ArrayList<ItemStack>();
    ItemStack OfferedTradeButton = new ItemStack(Material.STONE);
    OfferButtons offerButton = new OfferButtons();

    /**
     * Default step sizes for the four amount buttons, read by index in Buttons and Change;
     * setAmounts can replace them.
     */
    Amounts amounts = new Amounts(1, 100, 10000, 1000000);

    public MMOCoreSkillPointsUtil(TradeMe plugin, String modeName) {
        this.plugin = plugin;
        this.modeName = modeName;
    }
    
    @Override
    public HashMap<String, Object> getLocale() {
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("Button.Name", "&2MMO SP increment by &6[amount]");
        hm.put("Button.Lore", Arrays.asList("&eLeft click to add", "&eRight click to take", "&eHold shift to increase 10 times", "&eMaximum available: &6[balance]", "&eCurrent MMO SP offer: &6[offer] [taxes]", "&eYou will be left with &6[sourcepoints] &epoints", "&eTarget player will be at &6[targetpoints] &epoints"));

        hm.put("ToggleButton.Name", "&2Toggle to MMO SP offer");
        hm.put("ToggleButton.Lore", Arrays.asList("&eCurent MMO SP offer: &6[amount] [taxes]", "&eYou will be left with &6[sourcepoints] &epoints", "&eTarget player will be at &6[targetpoints] &epoints"));

        hm.put("OfferedButton.Name", "&2[player]'s MMO SP offer");
        hm.put("OfferedButton.Lore", Arrays.asList("&eCurent MMO SP offer: &6[amount] [taxes]", "&e[player] will be left with &6[sourcepoints] &epoints", "&eYou will be at &6[targetpoints] &epoints"));

        hm.put("Error", "&e[playername] doesn't have enough MMO skill points!");
        hm.put("Limit", "&eYou dont have enough MMO skill points! Amount was set to maximum you can trade: &6[amount]");        
        hm.put("ChangedOffer", "&6[playername] &ehas changed their MMO skill points offer to: &6[amount]");
        hm.put("ChangedOfferTitle", "&8Offered &0[amount] &8MMO skill points");
        hm.put("Got", "&eYou have received &6[amount] &eMMO skill points");
        hm.put("log", "&e[amount] &7MMO skill points");
        return hm;
    }

    @Override
    public void setAmounts(Amounts amounts) {
        this.amounts = amounts;
    }

    @Override
    public List<ItemStack> getAmountButtons() {
        // Each call appends four more icons rather than replacing them; only the first four are
        // ever read.
        AmountButtons.add(CMIMaterial.BIRCH_FENCE_GATE.newItemStack());
        AmountButtons.add(CMIMaterial.JUNGLE_FENCE.newItemStack());
        AmountButtons.add(CMIMaterial.SPRUCE_FENCE.newItemStack());
        AmountButtons.add(CMIMaterial.DARK_OAK_FENCE.newItemStack());
        return AmountButtons;
    }

    @Override
    public ItemStack getOfferedTradeButton() {
        // Replaces the stone placeholder; getOfferedItem draws with this field, so it shows stone
        // until this has run.
        OfferedTradeButton = CMIMaterial.BOOK.newItemStack();
        return OfferedTradeButton;
    }

    @Override
    public OfferButtons getOfferButtons() {
        // Each call adds another off and on icon to the shared OfferButtons instance.
        offerButton.addOfferOff(CMIMaterial.WOODEN_SHOVEL.newItemStack());
        offerButton.addOfferOn(CMIMaterial.GOLDEN_SHOVEL.newItemStack());
        return offerButton;
    }

    @Override
    public void setTrade(TradeOffer trade, int place) {        
        // Activates the possible button at place; Buttons adds a middle-click hint once more than
        // four are active.
        trade.getButtonList().add(trade.getPosibleButtons().get(place));
    }

    @Override
    public CMIGui Buttons(TradeOffer trade, CMIGui gui, final int slot) {
        // P1 is the player making this offer and P2 is the trading partner.
        int balance = PlayerData.get(trade.getP1()).getSkillPoints();        
        int balanceTarget = PlayerData.get(trade.getP2()).getSkillPoints();        
        double offer = trade.getOffer(modeName);

        ItemStack toggleItem = this.offerButton.getOfferOn();
        if (trade.getOffer(modeName) == 0D)
            toggleItem = this.offerButton.getOfferOff();
        // Sender's balance after the trade, e.g. balance 500 and offer 120 give 380.
        int sourcepoints = (int) (balance - offer);
        String taxes = plugin.getUtil().GetTaxesString(modeName, trade.getOffer(modeName));
        // Partner's projected balance: offer minus fixed and percentage tax, both computed on the
        // full offer, e.g. 50 + (120 - 10 - 12) = 148. finish instead applies the percentage tax
        // to what is left after the fixed tax.
        int targetpoints = (int) (balanceTarget + ((trade.getOffer(modeName) - plugin.getUtil().CheckFixedTaxes(modeName, trade.getOffer(modeName)) - plugin.getUtil().CheckPercentageTaxes(modeName, trade.getOffer(modeName)))));

        String middleClick = "";
        // More than four active buttons adds the middle-mouse hint to the toggle lore.
        if (trade.getButtonList().size() > 4)
            middleClick = "\n" + plugin.getMessage("MiddleMouse");

        // The toggle button appears only in regular-size trades; clicking it hands control to
        // toogleMode with this slot.
        if (trade.Size == TradeSize.REGULAR) {
            gui.updateButton(new CMIGuiButton(slot, plugin.getUtil().makeSlotItem(toggleItem, plugin.getMessage(modeName, "ToggleButton.Name"), plugin.getMessageListAsString(modeName, "ToggleButton.Lore", "[amount]", (int) trade.getOffer(modeName), "[taxes]", taxes, "[sourcepoints]", sourcepoints, "[targetpoints]", targetpoints) + middleClick), true) {
                @Override
                public void click(GUIManager.GUIClickType click) {
                    trade.toogleMode(modeName, click, slot);
                    return;
                }
            });
        }

        // Amount buttons are drawn only while this mode is the trade's current action.
        if (trade.getAction() == modeName) {
            // Slots 45 to 48 map to amount index 0 to 3; the click passes that index as place plus
            // the toggle slot.
            for (int i = 45; i < 49; i++) {                
                gui.updateButton(new CMIGuiButton(i, plugin.getUtil().makeSlotItem(AmountButtons.get(i - 45), plugin.getMessage(modeName, "Button.Name", "[amount]", plugin.getUtil().TrA(amounts.getAmount(i - 45))), plugin.getMessageListAsString(modeName, "Button.Lore", "[balance]", plugin.getUtil().TrA(balance), "[offer]", plugin.getUtil().TrA(offer), "[taxes]", taxes, "[sourcepoints]", sourcepoints, "[targetpoints]", targetpoints)), true) {
                    @Override
                    public void click(GUIManager.GUIClickType click) {
                        trade.amountClick(modeName, click, this.getSlot() - 45, slot);
                        return;
                    }
                });
            }
            return gui;
        }

        return gui;
    }

    @Override
    public void Change(TradeOffer trade, int place, GUIManager.GUIClickType click) {
        // Step for the clicked button index, from the current Amounts.
        Double amount = amounts.getAmount(place);

        int balance = PlayerData.get(trade.getP1()).getSkillPoints();        
         
        int offer = (int) trade.getOffer(modeName);

        // Shift multiplies the step tenfold, so a step of 100 becomes 1000.
        if (click.isShiftClick())
            amount = amount * 10;

        if (click.isLeftClick()) {
            // Adding past the balance clamps to the balance, e.g. balance 500, offer 450, step 100
            // gives 500 plus the Limit message.
            if (offer + amount > balance) {
                trade.setOffer(modeName, balance);
                trade.getP1().sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(modeName, "Limit", "[amount]", (int)trade.getOffer(modeName)) );
            } else {
                trade.addOffer(modeName, amount);
            }
        }
        if (click.isRightClick()) {
            // Taking below zero clamps to zero, e.g. offer 30 and step 100 give 0.
            if (offer - amount < 0)
                trade.setOffer(modeName, 0D);
            else {
                trade.takeFromOffer(modeName, amount);
            }
        }

        // The partner sees the new amount in the action bar and, with 1000L passed as duration, in
        // the inventory title.
        CMIActionBar.send(trade.getP2(), plugin.getMessage(modeName, "ChangedOffer", "[playername]", trade.getP1().getName(), "[amount]", (int) trade.getOfferLong(modeName)));
        TradeMe.getInstance().getUtil().updateInventoryTitle(trade.getP2(), plugin.getMessage(modeName, "ChangedOfferTitle", "[playername]", trade.getP1().getName(), "[amount]", (int) trade.getOfferLong(modeName)), 1000L);

    }

    @Override
    public ItemStack getOfferedItem(TradeOffer trade) {
        // No item is shown when nothing is offered.
        if (trade.getOffer(modeName) <= 0D)
            return null;
        
        double balance = PlayerData.get(trade.getP1()).getSkillPoints();
        double balanceTarget = PlayerData.get(trade.getP2()).getSkillPoints();

        int sourcepoints = (int) (balance - trade.getOffer(modeName));
        String taxes = plugin.getUtil().GetTaxesString(modeName, trade.getOffer(modeName));
        int targetpoints = (int) (balanceTarget + ((trade.getOffer(modeName) - plugin.getUtil().CheckFixedTaxes(modeName, trade.getOffer(modeName)) - plugin.getUtil().CheckPercentageTaxes(modeName, trade.getOffer(modeName)))));

        return plugin.getUtil().makeSlotItem(this.OfferedTradeButton, plugin.getMessage(modeName, "OfferedButton.Name", "[player]", trade.getP1().getName()), plugin.getMessageListAsString(modeName, "OfferedButton.Lore", "[player]", trade.getP1().getName(), "[amount]", (int) trade.getOffer(modeName), "[taxes]", taxes, "[sourcepoints]", sourcepoints, "[targetpoints]", targetpoints));
    }

    @Override
    public boolean isLegit(TradeMap trade) {
        // Neither side offers points, so no balance needs checking.
        if (trade.getP1Trade().getOffer(modeName) == 0D && trade.getP2Trade().getOffer(modeName) == 0D)
            return true;

        // Each side's offering player is P1 of its own TradeOffer.
        Player p1 = trade.getP1Trade().getP1();
        Player p2 = trade.getP2Trade().getP1();

        // Balances are re-read here, so points spent after the offer was set make the trade fail.
        // Both players receive the error naming the short side.
        double balance1 = PlayerData.get(trade.getP1()).getSkillPoints();        
        double balance2 = PlayerData.get(trade.getP2()).getSkillPoints();        
        
        if (balance1 < trade.getP1Trade().getOffer(modeName)) {
            p1.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(modeName, "Error", "[playername]", p1.getName()));
            p2.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(modeName, "Error", "[playername]", p1.getName()));
            return false;
        }
        if (balance2 < trade.getP2Trade().getOffer(modeName)) {
            p1.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(modeName, "Error", "[playername]", p2.getName()));
            p2.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(modeName, "Error", "[playername]", p2.getName()));
            return false;
        }

        return true;

    }

    @Override
    public boolean finish(TradeOffer trade) {
        Player receiver = trade.getP2();
        Player sender = trade.getP1();
        // With no points offered nothing moves and false is returned.
        if (trade.getOffer(modeName) > 0) {
            double points = trade.getOffer(modeName);
            // The full offer is withdrawn. A null sender skips the withdrawal, but a non-null
            // receiver is still paid.
            if (sender != null)
                withdraw(sender, (int)points);
            // Taxes are chained with int truncation, e.g. 120 minus fixed 10 is 110, then minus a
            // 10 percent tax of 11 gives 99.
            points = (int) (points - plugin.getUtil().CheckFixedTaxes(modeName, points));
            points = (int) (points - plugin.getUtil().CheckPercentageTaxes(modeName, points));
            // The net amount is written back into the offer, so the Got message and later reads of
            // the offer show what was received.
            trade.setOffer(modeName, points);
            if (receiver != null) {
                deposit(receiver, points);
                receiver.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(modeName, "Got", "[amount]", (int) trade.getOffer(modeName)));
            }
            return true;
        }
        return false;
    }

    @Override
    public void getResults(TradeOffer trade, TradeResults results) {
        // Applies the same net calculation as finish, in the same order, without touching any
        // balances.
        if (trade.getOffer(modeName) > 0) {
            double points = trade.getOffer(modeName);
            points = (int) (points - plugin.getUtil().CheckFixedTaxes(modeName, points));
            points = (int) (points - plugin.getUtil().CheckPercentageTaxes(modeName, points));
            results.add(modeName, points);
        }
        return;
    }    

    /**
     * Subtracts the amount and floors the balance at zero, e.g. balance 40 and amount 100 give 0.
     */
    private static void withdraw(Player player, int amount) {
        int balance = PlayerData.get(player).getSkillPoints();
        balance = balance - amount;        
        if (balance < 0) {
            balance = 0;
        }

        PlayerData.get(player).setSkillPoints(balance);
    }

    private static void deposit(Player player, double amount) {
        // The amount is truncated to int before MMOCore adds it.
        PlayerData.get(player).giveSkillPoints((int)amount);
    }

    @Override
    public String Switch(TradeOffer trade, GUIManager.GUIClickType click) {
        return null;
    }
}
