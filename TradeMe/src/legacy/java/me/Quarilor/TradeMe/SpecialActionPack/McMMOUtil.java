/*
 * Lets one trade participant offer mcMMO skill experience to the other, converting each player's
 * level and in-level xp into one cumulative total and back. The constructor reads the curve
 * (linear or exponential base, multiplier and exponent) from mcMMO's experience.yml, and every
 * conversion goes through GetNeededExpUntilLvl and GetLevelFromExp with those values. setTrade
 * seeds a zeroed per-skill offer map, Buttons and Change draw and adjust the offer, Switch cycles
 * the selected skill, and finish moves the taxed amounts from giver to receiver. Buttons reads
 * AmountButtons and offerButton, so getAmountButtons and getOfferButtons have to run before it,
 * and getOfferedItem shows a stone icon until getOfferedTradeButton has run.
 */
package me.Quarilor.TradeMe.SpecialActionPack;

import com.gmail.nossr50.api.ExperienceAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.Quarilor.TradeMe.CommentedYamlConfiguration;
import me.Quarilor.TradeMe.Containers.AmountClickAction;
import me.Quarilor.TradeMe.Containers.Amounts;
import me.Quarilor.TradeMe.Containers.ConfigReader;
import me.Quarilor.TradeMe.Containers.OfferButtons;
import me.Quarilor.TradeMe.Containers.TradeAction;
import me.Quarilor.TradeMe.Containers.TradeInfo;
import me.Quarilor.TradeMe.Containers.TradeMap;
import me.Quarilor.TradeMe.Containers.TradeModeInterface;
import me.Quarilor.TradeMe.Containers.TradeResults;
import me.Quarilor.TradeMe.Containers.TradeSize;
import me.Quarilor.TradeMe.TradeMe;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class McMMOUtil implements TradeModeInterface {
    /**
     * Skill names in the order Switch cycles through them; each becomes an offer map key and is
     * passed to ExperienceAPI as the skill type. Arrays.asList gives a fixed-size list, so entries
     * cannot be added.
     */
    public List<String> Skills = Arrays.asList("Acrobatics", "Alchemy", "Archery", "Axes", "Excavation", "Fishing", "Herbalism", "Mining", "Repair", "Swords", "Taming", "Unarmed",
            "Woodcutting");

    /**
     * Curve parameters read by GetNeededExpUntilLvl; these defaults stay in effect only when the
     * constructor returns before reading experience.yml.
     */
    int Base = 1020;
    double Multiplier = 0.10D;
    double exponent = 1.8D;
    boolean Cumulative_Curve = false;
    private TradeMe plugin;
    /**
     * Chooses which sum GetNeededExpUntilLvl uses; the constructor switches it to EXPONENTIAL when
     * the configured curve is anything other than LINEAR.
     */
    FormulaType FT = FormulaType.LINEAR;

    private String name = "McMMO";

    /**
     * Filled by getAmountButtons, which appends four items on each call; Buttons reads indices 0
     * to 3 for slots 45 to 48.
     */
    List<ItemStack> AmountButtons = new ArrayList<>();

    ItemStack OfferedTradeButton = new ItemStack(Material.STONE);

    /**
     * Off and on icons per skill, registered by getOfferButtons and looked up in Buttons by the
     * current skill name.
     */
    OfferButtons offerButton = new OfferButtons();

    /**
     * Step sizes for the four amount buttons, replaceable through setAmounts; Change multiplies
     * the chosen step by ten on a shift click.
     */
    Amounts amounts = new Amounts(1, 100, 10000, 1000000);

    /**
     * Runs the full config load of the one-argument constructor first, then replaces the mode name
     * that keys messages, offers and buttons.
     */
    public McMMOUtil(TradeMe plugin, String name) {
        this(plugin);
        this.name = name;
    }

    @Override
    public HashMap<String, Object> getLocale() {
        HashMap<String, Object> locale = new HashMap<>();
        locale.put("Button.Name", "&2McMMO Exp increment by &6[amount]");
        locale.put("Button.Lore", Arrays.asList("&eLeft click to add",
                                                "&eRight click to take",
                                                "&eHold shift to increase 10 times",
                                                "&eMaximum available: &6[balance]",
                                                "&eCurrent exp offer: &6[offer] [taxes]",
                                                "&eYou will be left with &6[sourcelevel] &elevel and &6[sourceexp] &eexp",
                                                "&eTarget player will be at &6[targetlevel] &eand have &6[targetexp] &eexp"));

        locale.put("ToggleButton.Name", "&2Toggle to McMMO exp offer");
        locale.put("ToggleButton.Lore", Arrays.asList("&eCurrent skill: &6[skillname]", "&eClick again to switch to another", "&eCurent exp offer: &6[amount]", "", "&eTotal McMMO offer", "[list]"));
        locale.put("OfferedButton.Name", "&2[player]'s McMMO exp offer");

        locale.put("OfferedButton.Lore", Arrays.asList("&eTotal McMMO offer", "[list]"));

        locale.put("listString", "&e[skillname]: &6[exp]exp [taxesstring]");
        locale.put("Got", "&eYou have received McMMO exp for: &6[list]");
        locale.put("GotList", "[skill] &e-> &6[amount] Exp&e, &6");

        locale.put("ChangedOffer", "&6[playername] &ehas changed their McMMO exp offer to: &6[amount] &e for &6[skillname]");
        locale.put("Limit", "&eYou dont have enough exp! Amount was set to maximum you can trade: &6[amount]");
        locale.put("TargetLimit", "&ePlayer cant receive that many levels! Amount was set to maximum he may receive: &6[amount]");

        locale.put("log", "&7McMMO");
        locale.put("logList", "&e[name] -> &6[amount] exp");
        return locale;
    }

    @Override
    public void setAmounts(Amounts a) {
        this.amounts = a;
    }

    private enum FormulaType {
        LINEAR, EXPONENTIAL
    }

    @Override
    public List<ItemStack> getAmountButtons() {
        AmountButtons.add(new ItemStack(Material.WOOL, 1, (short) 0));
        AmountButtons.add(new ItemStack(Material.WOOL, 1, (short) 8));
        AmountButtons.add(new ItemStack(Material.WOOL, 1, (short) 7));
        AmountButtons.add(new ItemStack(Material.WOOL, 1, (short) 15));
        return AmountButtons;
    }

    @Override
    public ItemStack getOfferedTradeButton() {
        // Replaces the stone placeholder with the icon that getOfferedItem later uses.
        OfferedTradeButton = new ItemStack(Material.FERMENTED_SPIDER_EYE, 1, (short) 0);
        return OfferedTradeButton;
    }

    @Override
    public OfferButtons getOfferButtons() {
        offerButton.addOfferOff("Acrobatics", new ItemStack(Material.getMaterial(301), 1, (short) 0));
        offerButton.addOfferOn("Acrobatics", new ItemStack(Material.getMaterial(313), 1, (short) 0));
        offerButton.addOfferOff("Alchemy", new ItemStack(Material.getMaterial(373), 1, (short) 0));
        offerButton.addOfferOn("Alchemy", new ItemStack(Material.getMaterial(373), 1, (short) 38));
        offerButton.addOfferOff("Archery", new ItemStack(Material.getMaterial(280), 1, (short) 0));
        offerButton.addOfferOn("Archery", new ItemStack(Material.getMaterial(261), 1, (short) 0));
        offerButton.addOfferOff("Axes", new ItemStack(Material.getMaterial(271), 1, (short) 0));
        offerButton.addOfferOn("Axes", new ItemStack(Material.getMaterial(279), 1, (short) 0));
        offerButton.addOfferOff("Excavation", new ItemStack(Material.getMaterial(269), 1, (short) 0));
        offerButton.addOfferOn("Excavation", new ItemStack(Material.getMaterial(277), 1, (short) 0));
        offerButton.addOfferOff("Fishing", new ItemStack(Material.getMaterial(350), 1, (short) 0));
        offerButton.addOfferOn("Fishing", new ItemStack(Material.getMaterial(346), 1, (short) 0));
        offerButton.addOfferOff("Herbalism", new ItemStack(Material.getMaterial(290), 1, (short) 0));
        offerButton.addOfferOn("Herbalism", new ItemStack(Material.getMaterial(293), 1, (short) 0));
        offerButton.addOfferOff("Mining", new ItemStack(Material.getMaterial(270), 1, (short) 0));
        offerButton.addOfferOn("Mining", new ItemStack(Material.getMaterial(278), 1, (short) 0));
        offerButton.addOfferOff("Repair", new ItemStack(Material.getMaterial(265), 1, (short) 0));
        offerButton.addOfferOn("Repair", new ItemStack(Material.getMaterial(42), 1, (short) 0));
        offerButton.addOfferOff("Swords", new ItemStack(Material.getMaterial(268), 1, (short) 0));
        offerButton.addOfferOn("Swords", new ItemStack(Material.getMaterial(276), 1, (short) 0));
        offerButton.addOfferOff("Taming", new ItemStack(Material.getMaterial(352), 1, (short) 0));
        offerButton.addOfferOn("Taming", new ItemStack(Material.getMaterial(420), 1, (short) 0));
        offerButton.addOfferOff("Unarmed", new ItemStack(Material.getMaterial(322), 1, (short) 0));
        offerButton.addOfferOn("Unarmed", new ItemStack(Material.getMaterial(322), 1, (short) 1));
        offerButton.addOfferOff("Woodcutting", new ItemStack(Material.getMaterial(162), 1, (short) 1));
        offerButton.addOfferOn("Woodcutting", new ItemStack(Material.getMaterial(17), 1, (short) 2));
        return offerButton;
    }

    public McMMOUtil(TradeMe plugin) {
        this.plugin = plugin;

        // A relative path, so it resolves against the server's working directory.
        File expFile = new File(
                "plugins" + File.separator + "mcMMO", "experience.yml");

        // Without the file the mode is flagged disabled under the fixed name McMMO, not the name
        // passed to the two-argument constructor, and the curve keeps its field defaults.
        if (!expFile.exists()) {
            plugin.getWhoIsEnabledMap().put(new TradeAction("McMMO", AmountClickAction.Amounts, true), false);
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Cant find McMMO experience.yml file, function will be disabled");
            return;
        } else
            Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_AQUA + "[TradeMe]" + ChatColor.GOLD + " Found McMMO experience.yml file. Good to go!");

        BufferedReader bufferedReader = null;

        try {
            // On a missing file or unsupported encoding the stack trace is printed and the
            // constructor returns, again leaving the default curve.
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(expFile), "UTF-8"));
        } catch (FileNotFoundException | UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return;
        }

        YamlConfiguration data = YamlConfiguration.loadConfiguration(bufferedReader);

        CommentedYamlConfiguration datadef = new CommentedYamlConfiguration();
        data.options().copyDefaults(true);

        ConfigReader config = new ConfigReader(data, datadef);

        // Any curve value other than LINEAR, ignoring case, selects the exponential formula for
        // the branch below.
        if (!config.set("Experience_Formula.Curve", "LINEAR").equalsIgnoreCase("LINEAR"))
            FT = FormulaType.EXPONENTIAL;

        switch (FT) {
            case LINEAR:
                // In the linear branch Multiplier falls back to 20, so the field's 0.10 applies
                // only when the constructor returned early.
                Base = config.get("Experience_Formula.Linear_Values.base", 1020);
                Multiplier = config.get("Experience_Formula.Linear_Values.multiplier", 20);
                break;
            case EXPONENTIAL:
                Base = config.get("Experience_Formula.Exponential_Values.base", 2000);
                Multiplier = config.set("Experience_Formula.Exponential_Values.multiplier", 0.1D);
                exponent = config.set("Experience_Formula.Exponential_Values.exponent", 1.8D);
                break;
        }

        Cumulative_Curve = config.get("Experience_Formula.Cumulative_Curve", false);

        try {
            // The reader is closed only after YamlConfiguration has consumed it; a close failure
            // is just printed.
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds this mode to the trade's button list, starts every skill at a zero offer and makes the
     * first skill, Acrobatics, the current one.
     */
    @Override
    public void setTrade(TradeInfo ti, int moveCount) {
        ti.getButtonList().add(name);

        ti.setOfferMap(name, GetMcMMOSkills());
        ti.setCurrent(name, GetList().get(0));
        ti.currentList.put(name, GetList());
    }

    @Override
    public Inventory Buttons(TradeInfo ti, Inventory inv, int slot) {

        // Balance is P1's cumulative exp in the current skill, level threshold included, not just
        // the in-level xp.
        String StringBalance = plugin.getUtil().TrA(McMMOGetTotalExp(ti.getP1(), ti.getCurrent(name)));
        String StringOffer = plugin.getUtil().TrA((long) ti.getOffer(name));

        // Upper bound for the level search in GetLevelFromExp: twice the sum of both players'
        // levels, e.g. levels 10 and 5 give 30.
        int maxPlayerLvl = (ExperienceAPI.getLevel(ti.getP1(), ti.getCurrent(name)) + ExperienceAPI.getLevel(ti.getP2(), ti.getCurrent(name))) * 2;

        // Previews P1's level and leftover xp after losing the offer; a negative leftover, which
        // occurs when the total drops below zero, is shown as 0.
        int resultinglvl = GetLevelFromExp(McMMOGetTotalExp(ti.getP1(), ti.getCurrent(name)) - ti
                .getOffer(name), maxPlayerLvl);
        double resultingExp = GetLeftOverExpFromExp(McMMOGetTotalExp(ti.getP1(), ti.getCurrent(name)) - ti
                .getOffer(name), maxPlayerLvl);

        if (resultingExp < 0)
            resultingExp = 0;

        // Same preview for P2 after gaining the offer.
        int resultinglvl2 = GetLevelFromExp(McMMOGetTotalExp(ti.getP2(), ti.getCurrent(name)) + ti
                .getOffer(name), maxPlayerLvl);
        double resultingExp2 = GetLeftOverExpFromExp(McMMOGetTotalExp(ti.getP2(), ti.getCurrent(name)) + ti
                .getOffer(name), maxPlayerLvl);

        if (resultingExp2 < 0)
            resultingExp2 = 0;

        ItemStack OfferItem;

        if (ti.getOffer(name) == 0)
            OfferItem = offerButton.getOfferOff(ti.getCurrent(name));
        else
            OfferItem = offerButton.getOfferOn(ti.getCurrent(name));

        String middleclickstring = "";
        // With more than four trade modes the lore gains a middle-click hint line.
        if (ti.getButtonList().size() > 4)
            middleclickstring = "\n" + plugin.getMessage("MiddleMouse");

        // The toggle button is drawn only for regular-size trades, but also when this mode is not
        // the active one.
        if (ti.Size == TradeSize.REGULAR)
            inv.setItem(
                    slot, plugin.getUtil().makeSlotItem(OfferItem, plugin.getMessage(name, "ToggleButton.Name"), plugin
                            .getMessageListAsString(name, "ToggleButton.Lore", "[amount]", ti.getOffer(name), "[skillname]", ti.getCurrent(name), "[list]", GetExpList(ti)) + middleclickstring));
        // The amount buttons in slots 45 to 48 are drawn only while this mode is the trade's
        // active action.
        if (ti.getAction() != name)
            return inv;

        // Slot i uses AmountButtons.get(i - 45) and amounts.getAmount(i - 45), so both must hold
        // at least four entries.
        for (int i = 45; i < 49; ++i) {
            inv.setItem(i, plugin.getUtil().makeSlotItem(AmountButtons.get(i - 45), plugin.getMessage(name, "Button.Name", "[amount]", amounts.getAmount(i - 45)), plugin
                    .getMessageListAsString(name, "Button.Lore", "[balance]", StringBalance, "[offer]", StringOffer, "[taxes]", plugin.getUtil().GetTaxesString(name, ti.getOffer(name)), "[sourcelevel]", resultinglvl, "[sourceexp]", resultingExp, "[targetlevel]", resultinglvl2, "[targetexp]", resultingExp2)));
        }

        return inv;
    }

    /**
     * Left click advances to the next skill and right click goes back, both wrapping around
     * Skills; Bukkit counts shift clicks as left or right, and any other click returns the current
     * skill unchanged.
     */
    @Override
    public String Switch(TradeInfo ti, ClickType clickType) {

        String skillName = ti.getCurrent(name);

        if (clickType.isLeftClick())
            skillName = GetNextSkill(skillName);
        else if (clickType.isRightClick())
            skillName = GetPrevSkill(skillName);

        return skillName;
    }

    /**
     * Adjusts the offer by one amount step, clamped between zero and the smaller of P1's
     * cumulative exp and P2's room below the configured maximum mcMMO level, then tells P2 the new
     * figure.
     */
    @Override
    public void Change(TradeInfo ti, int slot, ClickType clickType) {
        Double changeAmount = amounts.getAmount(slot);
        int maxAllowedFirstPerson = McMMOGetTotalExp(ti.getP1(), ti.getCurrent(name));

        // Shift multiplies the step tenfold, e.g. a step of 100 becomes 1000.
        if (clickType.isShiftClick())
            changeAmount = 10 * changeAmount;

        double currentOffer = ti.getOffer(name);

        // P2's room: exp needed for maxMcMMOlvl minus P2's current total; negative when P2 is
        // already past it.
        int maxAllowedSecondPerson = GetNeededExpUntilLvl(plugin.getCM().maxMcMMOlvl) - McMMOGetTotalExp(ti.getP2(), ti.getCurrent(name));

        // When the new offer would pass P1's total, it is clamped to P2's room if that room is the
        // tighter limit and also exceeded, otherwise to P1's total. Example: P1 total 5000, P2
        // room 3000, offer 2500 plus 1000 gives 3500, under 5000 but over 3000, so the offer
        // becomes 3000 with TargetLimit.
        if (clickType.isLeftClick())
            if (currentOffer + changeAmount > maxAllowedFirstPerson)
                if (currentOffer + changeAmount > maxAllowedSecondPerson && maxAllowedSecondPerson <= maxAllowedFirstPerson) {
                    ti.setOffer(name, maxAllowedSecondPerson);
                    ti.getP1().sendMessage(plugin.getMessage("Prefix") + plugin.getMessage(name, "TargetLimit", "[amount]", ti
                            .getOffer(name)));
                } else {
                    ti.setOffer(name, maxAllowedFirstPerson);
                    ti.getP1().sendMessage(plugin.getMessage("Prefix") + plugin.getMessage(name, "Limit", "[amount]", ti
                            .getOffer(name)));
                }
            else if (currentOffer + changeAmount > maxAllowedSecondPerson && maxAllowedSecondPerson <= maxAllowedFirstPerson) {
                ti.setOffer(name, maxAllowedSecondPerson);
                ti.getP1().sendMessage(plugin.getMessage("Prefix") + plugin.getMessage(name, "TargetLimit", "[amount]", ti
                        .getOffer(name)));
            } else
                ti.setOffer(name, currentOffer + changeAmount);

        // Right click subtracts the step, flooring the offer at zero.
        if (clickType.isRightClick()) {
            if (currentOffer - changeAmount < 0)
                ti.setOffer(name, 0);
            else
                ti.takeFromOffer(name, changeAmount);
        }

        // P2 is notified after every call, including when the offer did not change.
        plugin.getAb().send(ti.getP2(), plugin.getMessage(name, "ChangedOffer", "[playername]", ti.getP1().getName(), "[amount]", ti
                .getOffer(name), "[skillname]", ti.getCurrent(name).toLowerCase()));
    }

    /**
     * Returns the offered-trade icon listing all positive skill offers, or null when every skill's
     * offer is zero or below.
     */
    @Override
    public ItemStack getOfferedItem(TradeInfo ti) {

        boolean found = false;

        for (Map.Entry<String, Double> entry : ti.getOfferMap(name).entrySet())
            if (entry.getValue() > 0) {
                found = true;
                break;
            }

        if (found)
            return plugin.getUtil().makeSlotItem(OfferedTradeButton, plugin.getMessage(name, "OfferedButton.Name", "[player]", ti.getP1().getName()), plugin.getMessageListAsString(name, "OfferedButton.Lore", "[list]", GetExpList(ti)));

        return null;
    }

    /**
     * Converts level and xp into a cumulative total, subtracts amount, and writes back the level
     * found within maxlvl plus the remainder above that level's threshold, truncated to int. With
     * linear base 1020 and multiplier 20, level 2 with 500 xp is 2560; taking 1000 leaves 1560,
     * which is level 1 with 540 xp. Always returns true.
     */
    public boolean McMMOTakeFromPlayerExp(Player player, String SkillToTakeFrom, Double amount, int maxlvl) {

        int currentlvl = ExperienceAPI.getLevel(player, SkillToTakeFrom);

        double exp = ExperienceAPI.getXP(player, SkillToTakeFrom) + GetNeededExpUntilLvl(currentlvl);

        exp -= amount;

        int resultinglvl = GetLevelFromExp(exp, maxlvl);

        // When the level is capped at maxlvl, everything above that level's threshold stays as xp.
        double resultingExp = exp - GetNeededExpUntilLvl(resultinglvl);

        // A total pushed below zero ends as level 0 with 0 xp.
        if (resultingExp < 0)
            resultingExp = 0;

        ExperienceAPI.setLevel(player, SkillToTakeFrom, resultinglvl);
        ExperienceAPI.setXP(player, SkillToTakeFrom, (int) resultingExp);

        return true;
    }

    /**
     * Mirror of McMMOTakeFromPlayerExp that adds amount instead, with the level capped at maxlvl
     * the same way.
     */
    public boolean McMMOGiveToPlayerExp(Player player, String SkillToGiveTo, Double amount, int maxlvl) {

        int currentlvl = ExperienceAPI.getLevel(player, SkillToGiveTo);

        double exp = ExperienceAPI.getXP(player, SkillToGiveTo) + GetNeededExpUntilLvl(currentlvl);

        exp += amount;

        int resultinglvl = GetLevelFromExp(exp, maxlvl);

        double resultingExp = exp - GetNeededExpUntilLvl(resultinglvl);

        if (resultingExp < 0)
            resultingExp = 0;

        ExperienceAPI.setLevel(player, SkillToGiveTo, resultinglvl);
        ExperienceAPI.setXP(player, SkillToGiveTo, (int) resultingExp);

        return true;
    }

    /**
     * Cumulative exp for a skill: threshold of the current level plus xp within it, e.g. level 2
     * with 500 xp gives 2060 + 500 = 2560 on the default linear curve.
     */
    public int McMMOGetTotalExp(Player player, String skill) {
        int currentlvl = ExperienceAPI.getLevel(player, skill.toUpperCase());
        int exp = ExperienceAPI.getXP(player, skill.toUpperCase());
        return exp + GetNeededExpUntilLvl(currentlvl);
    }

    // Total exp required to reach the given level with the configured formula
    private int GetNeededExpUntilLvl(int level) {
        double result = 0;
        // Linear sums Base + x * Multiplier for x from 0 to level - 1, so with base 1020 and
        // multiplier 20 level 1 needs 1020, level 2 needs 2060 and level 3 needs 3120; exponential
        // sums Multiplier * x^exponent + Base instead. A level of 0 or below gives 0.
        if (FT == FormulaType.LINEAR)
            for (int x = 0; x < level; ++x)
                result += Base + x * Multiplier;
        else
            for (int x = 0; x < level; ++x)
                result += Multiplier * Math.pow(x, exponent) + Base;
        // The double sum is truncated toward zero by the cast.
        return (int) result;
    }

    /**
     * Returns x - 1 for the first x in 1..maxLvl whose cumulative requirement exceeds exp, or
     * maxLvl when none does. With linear base 1020 and multiplier 20, 2500 exp gives level 2,
     * because level 3 needs 3120. A maxLvl of 0, or a negative exp, gives 0. Each step recomputes
     * the full sum, so the cost grows with the square of maxLvl.
     */
    private int GetLevelFromExp(double exp, int maxLvl) {
        int result = maxLvl;
        for (int x = 1; x <= maxLvl; ++x)
            if (GetNeededExpUntilLvl(x) > exp) {
                result = x - 1;
                break;
            }
        return result;
    }

    /**
     * Exp above the threshold of the level GetLevelFromExp finds; when the level is capped at
     * maxlvl this can exceed one level's worth, and a negative exp returns a negative value.
     */
    private double GetLeftOverExpFromExp(double exp, int maxlvl) {
        int lvl = GetLevelFromExp(exp, maxlvl);
        int expUpToPlayersLvl = GetNeededExpUntilLvl(lvl);
        return exp - expUpToPlayersLvl;
    }

    /**
     * Case-insensitive lookup returning the following skill, wrapping from Woodcutting to
     * Acrobatics; an unknown name returns the first skill.
     */
    private String GetNextSkill(String skillName) {

        for (int i = 0; i < Skills.size(); ++i) {
            if (!Skills.get(i).equalsIgnoreCase(skillName))
                continue;
            if (i == Skills.size() - 1)
                return Skills.get(0);
            return Skills.get(i + 1);
        }

        return Skills.get(0);
    }

    /**
     * Returns the preceding skill, wrapping from the first to the last; an unknown name falls back
     * to the first skill, not the last.
     */
    private String GetPrevSkill(String skillName) {

        for (int i = 0; i < Skills.size(); ++i) {
            if (!Skills.get(i).equalsIgnoreCase(skillName))
                continue;
            if (i == 0)
                return Skills.get(Skills.size() - 1);
            return Skills.get(i - 1);
        }

        return Skills.get(0);

    }

    /**
     * Fresh map with every skill at 0, used as the initial offer map in setTrade.
     */
    private HashMap<String, Double> GetMcMMOSkills() {
        HashMap<String, Double> List = new HashMap<>();
        for (String s : Skills)
            List.put(s, 0D);
        return List;
    }

    /**
     * Returns the Skills list itself, so setTrade stores that same list in currentList.
     */
    private List<String> GetList() {
        return Skills;
    }

    /**
     * Builds one listString line with tax text per skill with a positive offer and joins them
     * through the plugin's list formatter; order follows HashMap iteration, not Skills.
     */
    private String GetExpList(TradeInfo ti) {
        HashMap<String, Double> ExpOffer = ti.getOfferMap(name);
        List<String> List = new ArrayList<>();

        for (Map.Entry<String, Double> entry : ExpOffer.entrySet()) {
            if (entry.getValue() <= 0)
                continue;
            String taxesstring = plugin.getUtil().GetTaxesString(name, entry.getValue());
            List.add(plugin.getMessage(name, "listString", "[skillname]", entry.getKey(), "[exp]", entry.getValue(), "[taxesstring]", taxesstring));
        }

        return plugin.getLM().ToString(List);
    }

    /**
     * Accepts every trade map without inspecting it.
     */
    @Override
    public boolean isLegit(TradeMap tm) {
        return true;
    }

    /**
     * For each skill with a positive offer, removes the full amount from the giver, deducts fixed
     * then percentage taxes, writes the net back into the offer map and gives it to the receiver.
     * Example: 1000 with a fixed tax of 50 leaves 950, and a percentage tax returning 95 for that
     * leaves 855. Returns true only when at least one skill was transferred.
     */
    @Override
    public boolean finish(TradeInfo ti) {
        Player receiver = ti.getP2();
        Player giver = ti.getP1();
        String message = "";

        HashMap<String, Double> newinv = new HashMap<>();

        for (Map.Entry<String, Double> entry : ti.getOfferMap(name).entrySet()) {
            if (entry.getValue() <= 0)
                continue;

            Double McMMOdouble = entry.getValue();

            // The level cap is computed from both players' levels before any exp moves, so the
            // giver's loss does not lower it.
            int maxPlayerlvl = (ExperienceAPI.getLevel(receiver, entry.getKey()) + ExperienceAPI.getLevel(giver, entry.getKey())) * 2;
            McMMOTakeFromPlayerExp(giver, entry.getKey(), McMMOdouble, maxPlayerlvl);

            Double fixed = plugin.getUtil().CheckFixedTaxes(name, McMMOdouble);
            McMMOdouble -= fixed;

            // The percentage tax is computed on the amount already reduced by the fixed tax.
            Double taxes = plugin.getUtil().CheckPercentageTaxes(name, McMMOdouble);

            McMMOdouble -= taxes;

            // Overwrites the offer with the net amount, so later readers of the offer map see what
            // the receiver got.
            ti.setOffer(name, entry.getKey(), McMMOdouble);

            McMMOGiveToPlayerExp(receiver, entry.getKey(), McMMOdouble, maxPlayerlvl);

            newinv.put(entry.getKey(), McMMOdouble);

            message += plugin.getMessage(name, "GotList", "[skill]", entry.getKey(), "[amount]", McMMOdouble);
        }

        if (message != "") {

            // Colour codes are translated on the joined list before it is inserted into the Got
            // message.
            message = ChatColor.translateAlternateColorCodes('&', message);
            if (receiver != null)
                receiver.sendMessage(plugin.getMessage("Prefix") + plugin.getMessage(name, "Got", "[list]", message));
            return true;
        }

        return false;
    }

    /**
     * Reports each positive skill offer after CheckTaxes as a preview for TradeResults; no exp
     * moves and the offer map is left untouched.
     */
    @Override
    public void getResults(TradeInfo ti, TradeResults tr) {
        HashMap<String, Double> newinv = new HashMap<>();

        for (Map.Entry<String, Double> entry : ti.getOfferMap(name).entrySet()) {
            if (entry.getValue() <= 0)
                continue;

            Double McMMOdouble = entry.getValue();

            Double taxed = plugin.getUtil().CheckTaxes(name, McMMOdouble);

            newinv.put(entry.getKey(), taxed);
        }

        tr.add(name, newinv);
    }
}
