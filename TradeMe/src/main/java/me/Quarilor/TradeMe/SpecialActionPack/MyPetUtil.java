/*
 * Lets players trade MyPet pets inside the trade GUI. Each side's TradeOffer keeps, under
 * modeName, an offer state and the UUID of the offered pet. setTrade records the player's active
 * pet, Change moves the state on clicks (0 to 1 to 2), and Buttons and getOfferedItem draw it.
 * isLegit stops a one-way transfer to a player who already has a pet. finish copies pets into new
 * InactiveMyPet objects, removes the originals and activates the copies. getResults only builds
 * the copy to report its UUID.
 */
package me.Quarilor.TradeMe.SpecialActionPack;

import com.bekvon.bukkit.residence.utils.Debug;

import de.Keyle.MyPet.MyPetApi;
import de.Keyle.MyPet.api.WorldGroup;
import de.Keyle.MyPet.api.entity.MyPet;
import de.Keyle.MyPet.api.player.MyPetPlayer;
import de.Keyle.MyPet.api.repository.RepositoryCallback;
import de.Keyle.MyPet.entity.InactiveMyPet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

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

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * One instance serves one mode name; the only state it keeps between calls is the
 * OfferedTradeButton item.
 */
public class MyPetUtil implements TradeModeInterface {

    /**
     * Key under which offer state, current pet UUID, button list entry and locale messages are
     * stored; the constructor replaces this default.
     */
    private String modeName = "MyPet";
    /**
     * Starts as stone and becomes a dragon egg only once getOfferedTradeButton runs;
     * getOfferedItem renders whatever item it holds at that moment.
     */
    ItemStack OfferedTradeButton = new ItemStack(Material.STONE);
    private TradeMe plugin;

    public MyPetUtil(TradeMe plugin, String modeName) {
        this.plugin = plugin;
        this.modeName = modeName;
    }

    @SuppressWarnings("deprecation")
    @Override
    public HashMap<String, Object> getLocale() {
        // Default messages; bracketed placeholders are filled by the name/value pairs passed to
        // plugin.getMessage and getMessageListAsString below.
        HashMap<String, Object> vl = new HashMap<>();

        vl.put("ToggleButton.Name", "&2Toggle to MyPet offer");
        vl.put("ToggleButton.Lore", Arrays.asList("&eName: &6[name]",
            "&eType: &6[type]",
            "&eHp: &6[currentHp]/[totalHp]",
            "&eDamage: &6[damage]",
            "&eHunger: &6[hunger]",
            "&eSkillTree: &6[skillTree]",
            "&eLevel: &6[lvl]",
            "&eExp: &6[currentExp]/[totalExp]"));

        vl.put("OfferedButton.Name", "&2[player]'s MyPet offer");
        vl.put("OfferedButton.Lore", Arrays.asList("&eName: &6[name]",
            "&eType: &6[type]",
            "&eHp: &6[currentHp]/[totalHp]",
            "&eDamage: &6[damage]",
            "&eHunger: &6[hunger]",
            "&eSkillTree: &6[skillTree]",
            "&eLevel: &6[lvl]",
            "&eExp: &6[currentExp]/[totalExp]"));

        vl.put("Button.Name", "&2Currently offering &6[name]");

        vl.put("Button.LoreFirstConfirm", Arrays.asList("&eLeft click to initiate confirm"));

        vl.put("Button.LoreSecondConfirm", Arrays.asList("&6Right click to finish confirmation"));

        vl.put("Button.LoreConfirmed", Arrays.asList("&2MyPet confirmed for trade!"));

        vl.put("Error", "&e[playername] already have pet!");

        vl.put("Got", "&eYou have got &6[name] &epet");

        vl.put("ChangedOffer", "&6[playername] &eoffered &c[MyPet] &eto you");

        vl.put("log", "&7MyPet");

        vl.put("logList", "&e[name]");

        return vl;
    }

    /**
     * Pets have no amount, so the amount pack is ignored.
     */
    @Override
    public void setAmounts(Amounts amountPack) {

    }

    @SuppressWarnings("deprecation")
    @Override
    public ItemStack getOfferedTradeButton() {
        OfferedTradeButton = new ItemStack(Material.DRAGON_EGG, 1, (short) 0);
        return OfferedTradeButton;
    }

    @Override
    public List<ItemStack> getAmountButtons() {
        // No amount buttons exist for this mode.
        return new ArrayList<>();
    }

    @Override
    public OfferButtons getOfferButtons() {
        return null;
    }

    @Override
    public void setTrade(TradeOffer trade, int slot) {
        // The mode joins the button list only when P1 has an active pet, so players without one
        // get no pet toggle; getPet also registers unknown players with MyPet.
        if (getPet(trade.getP1()) != null)
            trade.getButtonList().add(modeName);

        // The single-entry list and the current value both hold the pet UUID; with no pet,
        // currentList and current are left unchanged.
        List<String> petIds = new ArrayList<>();
        UUID petId = getPet(trade.getP1());
        if (petId != null) {
            petIds.add(petId.toString());
            trade.currentList.put(modeName, petIds);
            trade.setCurrent(modeName, petId.toString());
        }
    }

    @Override
    public void Change(TradeOffer trade, int slot, GUIManager.GUIClickType click) {
        // Offer states are 0 (not started), 1 (first confirm) and 2 (confirmed); the value is read
        // once, before either branch changes it.
        int petOffer = (int) trade.getOffer(modeName);
        Debug.D(trade.getP1Name() + " petoffer " + petOffer);
        // Left click flips 0 to 1 and any other state to 0, so a left click on a confirmed offer
        // (2) withdraws it.
        if (click.isLeftClick()) {
            if (petOffer == 0) {
                trade.setOffer(modeName, 1);
            } else {
                trade.setOffer(modeName, 0);
            }
        }

        if (click.isRightClick()) {
            // Right click confirms only from state 1 while P1 still has an active pet. The UUID
            // stored here is what finish later matches against the partner's live pet. Any other
            // state, or no pet, resets to 0.
            if (petOffer == 1) {
                trade.setOffer(modeName, 2);
                MyPet pet = MyPetApi.getMyPetManager().getMyPet(trade.getP1());
                if (pet != null)
                    trade.setCurrent(modeName, pet.getUUID().toString());
                else
                    trade.setOffer(modeName, 0);
            } else {
                trade.setOffer(modeName, 0);
            }
        }

        // Each click that leaves the state at 2 tells P2 through the action bar which pet is now
        // offered.
        if (trade.getOffer(modeName) == 2) {
            CMIActionBar.send(trade.getP2(), plugin.getMessage(modeName, "ChangedOffer", "[playername]", trade.getP1().getName(), "[MyPet]", MyPetApi.getMyPetManager().getMyPet(trade.getP1()).getPetName()));
        }
    }

    @Override
    public CMIGui Buttons(TradeOffer trade, CMIGui inv, int arrowSlot) {
        // The damage value follows the offer state: 0 or 1 gives 51, 2 gives 65, so the toggle
        // looks different once confirmed.
        int mid = 383;
        int col = trade.getOffer(modeName) <= 1 ? 51 : 65;

        MyPet pet = MyPetApi.getMyPetManager().getMyPet(trade.getP1());

        String middleClick = "";
        // With more than four modes on the button list, a MiddleMouse hint line is added to the
        // toggle lore.
        if (trade.getButtonList().size() > 4)
            middleClick = "\n" + plugin.getMessage("MiddleMouse");
        // Without an active pet the toggle keeps its last drawing.
        if (pet != null && plugin.isPresent(modeName) && trade.Size == TradeSize.REGULAR)
            inv.updateButton(new CMIGuiButton(arrowSlot, plugin.getUtil().makeSlotItem(new ItemStack(Material.getMaterial(mid), 1, (short) col), plugin.getMessage(modeName, "ToggleButton.Name"), plugin.getMessageListAsString(modeName, "ToggleButton.Lore", "[name]", pet.getPetName(), "[type]", pet.getPetType().name(),
                "[currentHp]", pet.getHealth(), "[totalHp]", pet.getMaxHealth(), "[damage]", pet.getDamage(), "[hunger]", pet.getHungerValue(), "[skillTree]", pet.getSkilltree() != null ? pet.getSkilltree().getDisplayName() : "N/A", "[lvl]", pet.getExperience().getLevel(),
                "[currentExp]", pet.getExperience().getCurrentExp(), "[totalExp]", pet.getExperience().getMaxExp())
                + middleClick)) {
                // A toggle click is handed to TradeOffer.toogleMode with the arrow slot, which
                // decides the mode switch.
                @Override
                public void click(GUIManager.GUIClickType click) {
                    trade.toogleMode(modeName, click, arrowSlot);
                }
            });

        // The confirm panel is drawn only while this mode is the trade's current action.
        if (trade.getAction() == modeName && plugin.isPresent(modeName)) {
            String lore = "";
            int color = 0;
            // Each state picks its own lore and wool colour: 0 gives 14, 1 gives 6, 2 gives 13; a
            // value outside 0 to 2 leaves empty lore and colour 0.
            switch ((int) trade.getOffer(modeName)) {
                case 0:
                    lore = plugin.getMessageListAsString(modeName, "Button.LoreFirstConfirm");
                    color = 14;
                    break;
                case 1:
                    lore = plugin.getMessageListAsString(modeName, "Button.LoreSecondConfirm");
                    color = 6;
                    break;
                case 2:
                    lore = plugin.getMessageListAsString(modeName, "Button.LoreConfirmed");
                    color = 13;
                    break;
            }

            // Slots 45 to 48 all get the same button; the click passes the offset from 45, so slot
            // 47 reports 2.
            for (int x = 45; x < 49; x++) {
                // Without an active pet the name falls back to the UUID string stored as current.
                inv.updateButton(new CMIGuiButton(x, plugin.getUtil().makeSlotItem(new ItemStack(Material.getMaterial(35), 1, (short) color), plugin.getMessage(modeName, "Button.Name", "[name]", pet != null ? pet.getPetName() : trade.getCurrent(modeName)), lore)) {
                    @Override
                    public void click(GUIManager.GUIClickType click) {
                        trade.amountClick(modeName, click, getSlot() - 45, arrowSlot);
                    }
                });
            }
            return inv;
        }
        return inv;
    }

    @Override
    public String Switch(TradeOffer trade, GUIManager.GUIClickType type) {
        // This mode gives no switch target.
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public ItemStack getOfferedItem(TradeOffer trade) {
        // Only a confirmed offer (2) of a pet P1 still has is shown to the other side. Otherwise
        // null, meaning nothing is displayed.
        if (trade.getOffer(modeName) > 1) {

            MyPet pet = MyPetApi.getMyPetManager().getMyPet(trade.getP1());
            if (pet == null)
                return null;

            // The item name shows the giver; the lore shows the live stats of P1's current pet,
            // not a snapshot from when it was confirmed.
            return plugin.getUtil().makeSlotItem(OfferedTradeButton, plugin.getMessage(modeName, "OfferedButton.Name", "[player]", trade.getP1().getName()),
                plugin.getMessageListAsString(modeName, "OfferedButton.Lore", "[name]", pet.getPetName(), "[type]", pet.getPetType().name(),
                    "[currentHp]", pet.getHealth(), "[totalHp]", pet.getMaxHealth(), "[damage]", pet.getDamage(), "[hunger]", pet.getHungerValue(), "[skillTree]", pet.getSkilltree() != null ? pet.getSkilltree().getDisplayName() : "N/A", "[lvl]", pet.getExperience().getLevel(),
                    "[currentExp]", pet.getExperience().getCurrentExp(), "[totalExp]", pet.getExperience().getMaxExp()));
        }
        return null;
    }

    /**
     * Returns the UUID of the player's active pet, or null; registering an unknown player as a
     * side effect means later getMyPetPlayer calls find a record.
     */
    private static UUID getPet(Player player) {
        MyPetPlayer myPetPlayer = MyPetApi.getPlayerManager().getMyPetPlayer(player);
        if (myPetPlayer == null) {
            myPetPlayer = MyPetApi.getPlayerManager().registerMyPetPlayer(player);
        }
        MyPet myPet = myPetPlayer.getMyPet();
        if (myPet != null) {
            return myPet.getUUID();
        }
        return null;
    }

    @Override
    public boolean isLegit(TradeMap trades) {
        // Each side's TradeOffer has its own player as P1, so player2 is the second side's owner.
        Player player1 = trades.getP1Trade().getP1();
        Player player2 = trades.getP2Trade().getP1();

        MyPetPlayer myPetPlayer1 = MyPetApi.getPlayerManager().getMyPetPlayer(player1);
        MyPetPlayer myPetPlayer2 = MyPetApi.getPlayerManager().getMyPetPlayer(player2);

        if (myPetPlayer1 == null) {
            myPetPlayer1 = MyPetApi.getPlayerManager().registerMyPetPlayer(player1);
        }
        if (myPetPlayer2 == null) {
            myPetPlayer2 = MyPetApi.getPlayerManager().registerMyPetPlayer(player2);
        }

        // If either player still has no MyPet record after registration, the else path below turns
        // the mode off for this trade.
        if (myPetPlayer1 != null && myPetPlayer2 != null) {
            MyPet pet1 = myPetPlayer1.getMyPet();
            MyPet pet2 = myPetPlayer2.getMyPet();
            // A confirmed pet may only go to a player without one unless that player also
            // confirmed, which makes it a swap. Example: side 1 at state 2, side 2 has a pet at
            // state 0, so both players get an error naming player2 and the trade is refused.
            if (trades.getP1Trade().getOffer(modeName) == 2) {
                if (pet2 != null && trades.getP2Trade().getOffer(modeName) != 2) {
                    player1.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(modeName, "Error", "[playername]", player2.getName()));
                    player2.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(modeName, "Error", "[playername]", player2.getName()));
                    return false;
                }
            }

            if (trades.getP2Trade().getOffer(modeName) == 2) {
                if (pet1 != null && trades.getP1Trade().getOffer(modeName) != 2) {
                    player1.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(modeName, "Error", "[playername]", player1.getName()));
                    player2.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(modeName, "Error", "[playername]", player1.getName()));
                    return false;
                }
            }
            return true;
        }

        // Fallback: remove the mode from both button lists, reset both offers to 0, redraw each
        // GUI with the other's offers and push the inventories so the pet offer disappears.
        trades.getP1Trade().getButtonList().remove(modeName);
        trades.getP2Trade().getButtonList().remove(modeName);

        trades.getP1Trade().setOffer(modeName, 0);
        trades.getP2Trade().setOffer(modeName, 0);

        plugin.getUtil().SetOfferedItemsInGui(trades.getP1Trade(), trades.getP2Trade());
        plugin.getUtil().SetOfferedItemsInGui(trades.getP2Trade(), trades.getP1Trade());

        trades.getP1Trade().getP1().updateInventory();
        trades.getP2Trade().getP1().updateInventory();

        player1.sendMessage(ChatColor.RED + "Unexpected error occurred when trying to trade with MyPets. This method will be disabled for current trade!");
        player2.sendMessage(ChatColor.RED + "Unexpected error occurred when trying to trade with MyPets. This method will be disabled for current trade!");

        return false;
    }

    @Override
    public boolean finish(TradeOffer info) {
        // Runs with one side's offer: P1 is the giver and P2 the receiver.
        Player p2 = info.getP2();
        Player p1 = info.getP1();

        if (info.getOffer(modeName) == 2) {

            MyPetPlayer petPlayer1 = MyPetApi.getPlayerManager().getMyPetPlayer(p1);
            MyPet pet1 = petPlayer1.getMyPet();
            // A giver who no longer has an active pet transfers nothing and reports false.
            if (pet1 == null)
                return false;

            MyPetPlayer petPlayer2 = MyPetApi.getPlayerManager().getMyPetPlayer(p2);
            if (petPlayer2 == null) {
                petPlayer2 = MyPetApi.getPlayerManager().registerMyPetPlayer(p2);
            }
            MyPet pet2 = petPlayer2.getMyPet();

            // The receiver's own offer tells whether this is a swap (state 2) or a one-way
            // transfer.
            TradeOffer ti = plugin.getUtil().getTradeInfo(p2);

            // One-way path: it acts only when the receiver has no pet; a receiver who has a pet
            // but did not confirm gets nothing here, and isLegit refuses that case earlier.
            if (ti == null || ti.getOffer(modeName) != 2 || pet2 == null) {
                if (pet2 == null) {
                    // The copy is taken before removal because removePet deactivates and deletes
                    // the pet it is copied from.
                    InactiveMyPet newPet2 = duplicatePet(petPlayer2, pet1);
                    // First remove pet of someone
                    removePet(p1);
                    activePet(petPlayer2, newPet2);
                    if (p2 != null)
                        p2.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(modeName, "Got", "[name]", pet1.getPetName()));
                }

            } else if (pet2.getUUID().toString().equals(ti.getCurrent(modeName))) {
                // Both copies are made before either original is removed, since removal tears down
                // the source pets.
                InactiveMyPet newPet1 = duplicatePet(petPlayer1, pet2);
                InactiveMyPet newPet2 = duplicatePet(petPlayer2, pet1);

                // First remove pet of someone
                removePet(p1);
                removePet(p2);

                // Activation is queued through repository callbacks, so the copies may not be
                // active yet when the messages below are sent.
                activePet(petPlayer2, newPet2);
                activePet(petPlayer1, newPet1);
                if (p1 != null)
                    p1.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(modeName, "Got", "[name]", newPet1.getPetName()));
                if (p2 != null)
                    p2.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(modeName, "Got", "[name]", newPet2.getPetName()));

            }
            // True whenever the offer is confirmed and the giver still has a pet, whichever branch
            // ran.
            return true;
        }
        return false;
    }

    @Override
    public void getResults(TradeOffer info, TradeResults results) {
        Player p2 = info.getP2();
        Player p1 = info.getP1();

        // Same branching as finish, but only the receiver's copy is built, to learn its UUID;
        // nothing is removed or stored in the repository.
        if (info.getOffer(modeName) == 2) {

            MyPetPlayer petPlayer1 = MyPetApi.getPlayerManager().getMyPetPlayer(p1);
            MyPet pet1 = petPlayer1.getMyPet();

            if (pet1 == null)
                return;

            MyPetPlayer petPlayer2 = MyPetApi.getPlayerManager().getMyPetPlayer(p2);

            if (petPlayer2 == null) {
                petPlayer2 = MyPetApi.getPlayerManager().registerMyPetPlayer(p2);
            }
            MyPet pet2 = petPlayer2.getMyPet();

            TradeOffer ti = plugin.getUtil().getTradeInfo(p2);

            // Stays null when the receiver has a pet whose UUID does not match, or has a pet but
            // did not confirm; results still get an entry for this mode.
            UUID petID = null;
            if (ti == null || ti.getOffer(modeName) != 2 || pet2 == null) {
                if (pet2 == null) {
                    InactiveMyPet newPet2 = duplicatePet(petPlayer2, pet1);
                    petID = newPet2.getUUID();
                }
            } else if (pet2.getUUID().toString().equals(ti.getCurrent(modeName))) {
                // In a swap only the pet this side gives is recorded; the other side's run records
                // the reverse direction.
                InactiveMyPet newPet2 = duplicatePet(petPlayer2, pet1);
                petID = newPet2.getUUID();

            }
            results.add(modeName, petID);
        }
    }

    /**
     * Does nothing for players unknown to MyPet or without a pet; otherwise it clears the pet from
     * the player's current world group, deactivates it and deletes it from the repository.
     */
    private static void removePet(Player player) {
        if (!MyPetApi.getPlayerManager().isMyPetPlayer(player)) {
            return;
        }
        MyPetPlayer petPlayer = MyPetApi.getPlayerManager().getMyPetPlayer(player);
        if (!petPlayer.hasMyPet()) {
            return;
        }
        MyPet myPet = petPlayer.getMyPet();

        myPet.getOwner().setMyPetForWorldGroup(WorldGroup.getGroupByWorld(player.getWorld().getName()), null);
        MyPetApi.getMyPetManager().deactivateMyPet(myPet.getOwner(), false);
        MyPetApi.getRepository().removeMyPet(myPet.getUUID(), null);
    }

    /**
     * Builds an unsaved InactiveMyPet owned by the new owner, copying name, exp, health, hunger,
     * respawn time, info, type, skill tree, world group and skills; activePet later replaces the
     * world group.
     */
    private static InactiveMyPet duplicatePet(MyPetPlayer owner, MyPet pet) {
        InactiveMyPet newPet = new InactiveMyPet(owner);
        newPet.setPetName(pet.getPetName());
        newPet.setExp(pet.getExperience().getExp());
        newPet.setHealth(pet.getHealth());
        newPet.setHungerValue(pet.getHungerValue());
        newPet.setRespawnTime(pet.getRespawnTime());
        newPet.setInfo(pet.getInfo());
        newPet.setPetType(pet.getPetType());
        newPet.setSkilltree(pet.getSkilltree());
        newPet.setWorldGroup(pet.getWorldGroup());
        newPet.setSkills(pet.getSkillInfo());

        return newPet;
    }

    /**
     * The repository add is asynchronous; activation and binding happen only inside the callback,
     * whose Boolean result is not checked.
     */
    private static void activePet(final MyPetPlayer mpPlayer, final InactiveMyPet newPet) {
        MyPetApi.getRepository().addMyPet(newPet, new RepositoryCallback<Boolean>() {
            @Override
            public void callback(Boolean value) {
                // If activation yields no pet, the copy stays stored but inactive and is not bound
                // to any world group.
                if (MyPetApi.getMyPetManager().activateMyPet(newPet).isPresent()) {
                    // The copy is bound to the world group of the owner's current world, so the
                    // owner's player must be online when the callback runs; the updated player
                    // record is then saved.
                    WorldGroup world = WorldGroup.getGroupByWorld(newPet.getOwner().getPlayer().getWorld().getName());
                    newPet.setWorldGroup(world.getName());
                    newPet.getOwner().setMyPetForWorldGroup(world, newPet.getUUID());
                    MyPetApi.getRepository().updateMyPetPlayer(mpPlayer, null);
                }
            }
        });
    }
}
