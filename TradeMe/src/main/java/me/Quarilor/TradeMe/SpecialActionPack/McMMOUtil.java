/*
 * Lets two players trade mcMMO skill experience through the TradeMe trade GUI, one skill at a
 * time. The constructor reads mcMMO's experience.yml to rebuild its level curve, and
 * GetNeededExpUntilLvl and GetLevelFromExp convert between a level-plus-xp pair and one cumulative
 * exp total, which the previews, limit checks and transfers work in. setTrade seeds a zero offer
 * per skill, Buttons draws the toggle and amount buttons with before and after previews, Switch
 * cycles skills and Change adjusts the offer. finish takes the gross amount from the giver,
 * deducts taxes and gives the rest to the receiver. The getAmountButtons, getOfferedTradeButton
 * and getOfferButtons getters fill fields that Buttons and getOfferedItem later read, so they must
 * run first.
 */
package me.Quarilor.TradeMe.SpecialActionPack;

import net.Quarilor.CMILib.GUI.CMIGui;
import net.Quarilor.CMILib.GUI.CMIGuiButton;
import net.Quarilor.CMILib.GUI.GUIManager;
import net.Quarilor.CMILib.ActionBar.CMIActionBar;
import com.TradeMe.CMILib.ConfigReader;
import net.Quarilor.CMILib.Items.CMIMaterial;
import com.gmail.nossr50.api.ExperienceAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import me.Quarilor.TradeMe.Containers.AmountClickAction;
import me.Quarilor.TradeMe.Containers.Amounts;
import me.Quarilor.TradeMe.Containers.OfferButtons;
import me.Quarilor.TradeMe.Containers.TradeAction;
import me.Quarilor.TradeMe.Containers.TradeMap;
import me.Quarilor.TradeMe.Containers.TradeModeInterface;
import me.Quarilor.TradeMe.Containers.TradeOffer;
import me.Quarilor.TradeMe.Containers.TradeResults;
import me.Quarilor.TradeMe.Containers.TradeSize;
import me.Quarilor.TradeMe.Locale.LC;
import me.Quarilor.TradeMe.TradeMe;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class McMMOUtil implements TradeModeInterface {

    private enum FormulaType {
	LINEAR, EXPONENTIAL
    };

    /**
     * The order of this list is the order Switch cycles through, and its first entry is the skill
     * a new trade starts on.
     */
    public List<String> Skills = Arrays.asList("Acrobatics", "Alchemy", "Archery", "Axes", "Excavation",
	"Fishing", "Herbalism", "Mining", "Repair", "Swords", "Taming", "Unarmed", "Woodcutting");

    /**
     * These curve values are defaults, replaced by the constructor when experience.yml is found;
     * if the file is missing they stay as set here.
     */
    int Base = 1020;
    double Multiplier = 0.1;
    double exponent = 1.8;
    boolean Cumulative_Curve = false;
    FormulaType FT = FormulaType.LINEAR;

    private TradeMe plugin;

    private String at = "McMMO";

    /**
     * Four step sizes, indexed 0 to 3, matching the amount buttons placed in slots 45 to 48.
     */
    Amounts amounts = new Amounts(1, 100, 10000, 1000000);

    /**
     * Runs the loading constructor first, then replaces the key under which this mode's offers,
     * buttons and messages are stored.
     */
    public McMMOUtil(TradeMe plugin, String type) {
	this(plugin);
	this.at = type;
    }

    @Override
    public HashMap<String, Object> getLocale() {
	// Default message templates keyed by path; the bracketed placeholders are filled by the
	// getMessage calls below with live values.
	HashMap<String, Object> section = new HashMap<String, Object>();

	section.put("Button.Name", "&2McMMO Exp increment by &6[amount]");
	section.put("Button.Lore", Arrays.asList("&eLeft click to add",
	    "&eRight click to take",
	    "&eHold shift to increase 10 times",
	    "&eMaximum available: &6[balance]",
	    "&eCurrent exp offer: &6[offer] [taxes]",
	    "&eYou will be left with &6[sourcelevel] &elevel and &6[sourceexp] &eexp",
	    "&eTarget player will be at &6[targetlevel] &eand have &6[targetexp] &eexp"));
	section.put("ToggleButton.Name", "&2Toggle to McMMO exp offer");
	section.put("ToggleButton.Lore", Arrays.asList(
	    "&eCurrent skill: &6[skillname]",
	    "&eClick again to switch to another",
	    "&eCurent exp offer: &6[amount]",
	    "",
	    "&eTotal McMMO offer",
	    "[list]"));
	section.put("OfferedButton.Name", "&2[player]'s McMMO exp offer");
	section.put("OfferedButton.Lore", Arrays.asList("&eTotal McMMO offer",
	    "[list]"));
	section.put("listString", "&e[skillname]: &6[exp]exp [taxesstring]");
	section.put("Got", "&eYou have received McMMO exp for: &6[list]");
	section.put("GotList", "[skill] &e-> &6[amount] Exp&e, &6");
	section.put("ChangedOffer", "&6[playername] &ehas changed their McMMO exp offer to: &6[amount] &e for &6[skillname]");
	section.put("ChangedOfferTitle", "&8Offered &0[amount] &8McMMO exp for &0[skillname]");
	section.put("Limit", "&eYou dont have enough exp! Amount was set to maximum you can trade: &6[amount]");
	section.put("TargetLimit", "&ePlayer cant receive that many levels! Amount was set to maximum he may receive: &6[amount]");

	section.put("log", "&7McMMO");
	section.put("logList", "&e[name] -> &6[amount] exp");
	return section;
    }

    @Override
    public void setAmounts(Amounts amount) {
	amounts = amount;
    }

    /**
     * Filled by getAmountButtons; Buttons reads entries 0 to 3 by index, so that getter must have
     * run before the GUI is drawn.
     */
    List<ItemStack> AmountButtons = new ArrayList<ItemStack>();

    @Override
    public List<ItemStack> getAmountButtons() {
	AmountButtons.add(CMIMaterial.WHITE_WOOL.newItemStack());
	AmountButtons.add(CMIMaterial.LIGHT_GRAY_WOOL.newItemStack());
	AmountButtons.add(CMIMaterial.GRAY_WOOL.newItemStack());
	AmountButtons.add(CMIMaterial.BLACK_WOOL.newItemStack());
	return AmountButtons;
    }

    /**
     * Replaced by getOfferedTradeButton; getOfferedItem uses whatever item this holds at that
     * moment.
     */
    ItemStack OfferedTradeButton = new ItemStack(Material.STONE);

    @Override
    public ItemStack getOfferedTradeButton() {
	OfferedTradeButton = CMIMaterial.FERMENTED_SPIDER_EYE.newItemStack();
	return OfferedTradeButton;
    }

    OfferButtons offerButton = new OfferButtons();

    @Override
    public OfferButtons getOfferButtons() {
	// Each skill gets an "off" item, shown while its offer is zero, and an "on" item, shown once
	// something is offered; Buttons looks them up by the current skill name.
	offerButton.addOfferOff("Acrobatics", CMIMaterial.get(301).newItemStack());
	offerButton.addOfferOn("Acrobatics", CMIMaterial.get(313).newItemStack());

	offerButton.addOfferOff("Alchemy", CMIMaterial.get(373).newItemStack());
	offerButton.addOfferOn("Alchemy", CMIMaterial.get(373).newItemStack());

	offerButton.addOfferOff("Archery", CMIMaterial.get(280).newItemStack());
	offerButton.addOfferOn("Archery", CMIMaterial.get(261).newItemStack());

	offerButton.addOfferOff("Axes", CMIMaterial.get(271).newItemStack());
	offerButton.addOfferOn("Axes", CMIMaterial.get(279).newItemStack());

	offerButton.addOfferOff("Excavation", CMIMaterial.get(269).newItemStack());
	offerButton.addOfferOn("Excavation", CMIMaterial.get(277).newItemStack());

	offerButton.addOfferOff("Fishing", CMIMaterial.get(350).newItemStack());
	offerButton.addOfferOn("Fishing", CMIMaterial.get(346).newItemStack());

	offerButton.addOfferOff("Herbalism", CMIMaterial.get(290).newItemStack());
	offerButton.addOfferOn("Herbalism", CMIMaterial.get(293).newItemStack());

	offerButton.addOfferOff("Mining", CMIMaterial.get(270).newItemStack());
	offerButton.addOfferOn("Mining", CMIMaterial.get(278).newItemStack());

	offerButton.addOfferOff("Repair", CMIMaterial.get(265).newItemStack());
	offerButton.addOfferOn("Repair", CMIMaterial.get(42).newItemStack());

	offerButton.addOfferOff("Swords", CMIMaterial.get(268).newItemStack());
	offerButton.addOfferOn("Swords", CMIMaterial.get(276).newItemStack());

	offerButton.addOfferOff("Taming", CMIMaterial.get(352).newItemStack());
	offerButton.addOfferOn("Taming", CMIMaterial.get(420).newItemStack());

	offerButton.addOfferOff("Unarmed", CMIMaterial.GOLDEN_APPLE.newItemStack());
	offerButton.addOfferOn("Unarmed", CMIMaterial.ENCHANTED_GOLDEN_APPLE.newItemStack());

	offerButton.addOfferOff("Woodcutting", CMIMaterial.OAK_LOG.newItemStack());
	offerButton.addOfferOn("Woodcutting", CMIMaterial.DARK_OAK_LOG.newItemStack());

	return offerButton;
    }

    /**
     * Loads mcMMO config file in to the plugin.
     */
    public McMMOUtil(TradeMe plugin) {
	this.plugin = plugin;
	// The path is relative to the server's working directory, pointing at mcMMO's own data folder.
	File mcmmoFolder = new File("plugins" + File.separator + "mcMMO");
	File cfile = new File(mcmmoFolder, "experience.yml");
	if (!cfile.exists()) {
	    // Without the file, the McMMO amount action is registered as disabled and the curve fields
	    // keep their defaults.
	    plugin.getWhoIsEnabledMap().put(new TradeAction("McMMO", AmountClickAction.Amounts, true), false);
	    Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Cant find McMMO experience.yml file, function will be disabled");
	    return;
	}

	Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_AQUA + "[TradeMe]"
	    + ChatColor.GOLD + " Found McMMO experience.yml file. Good to go!");

	ConfigReader c = new ConfigReader(cfile);

	// Determine which level curve type they are running
	if (!c.get("Experience_Formula" + ".Curve", "LINEAR").equalsIgnoreCase("LINEAR"))
	    FT = FormulaType.EXPONENTIAL;

	switch (FT) {
	case LINEAR:
	    Base = c.get("Experience_Formula" + ".Linear_Values.base", 1020);
	    // In the linear case the multiplier default is 20, not the field's 0.1, so a file that
	    // lacks the key gives a curve of 1020 plus 20 per level.
	    Multiplier = c.get("Experience_Formula" + ".Linear_Values.multiplier", 20);
	    break;
	case EXPONENTIAL:
	    Base = c.get("Experience_Formula" + ".Exponential_Values.base", 2000);
	    Multiplier = c.get("Experience_Formula" + ".Exponential_Values.multiplier", 0.1D);
	    exponent = c.get("Experience_Formula" + ".Exponential_Values.exponent", 1.8D);
	    break;
	}

	Cumulative_Curve = c.get("Experience_Formula" + ".Cumulative_Curve", false);
    }

    @Override
    public void setTrade(TradeOffer trade, int mode) {
	// Adds this mode to the trade's buttons, a zero offer for every skill, the first skill as
	// current, and the skill list itself as the list to cycle through.
	trade.getButtonList().add(at);
	trade.setOfferMap(at, GetMcMMOSkills());
	trade.setCurrent(at, GetList().get(0));
	trade.currentList.put(at, GetList());
    }

    @Override
    public CMIGui Buttons(TradeOffer trade, CMIGui gui, final int ButtonSlot) {

	// Balance is the giver's cumulative exp in the selected skill, current level's thresholds plus
	// progress into the next.
	String BalanceS = plugin.getUtil().TrA(McMMOGetTotalExp(trade.getP1(), trade.getCurrent(at)));

	String OfferS = plugin.getUtil().TrA((long) trade.getOffer(at));

	// The level search is capped at twice the two players' combined levels; for levels 10 and 5 no
	// preview can go past level 30.
	int maxMCMMO = (ExperienceAPI.getLevel(trade.getP1(), trade.getCurrent(at)) + ExperienceAPI.getLevel(trade.getP2(), trade.getCurrent(at))) * 2;
	// Preview of the giver after losing the current offer, as a level and the exp left over inside
	// that level, clamped at zero.
	int sourceLevel = GetLevelFromExp(McMMOGetTotalExp(trade.getP1(), trade.getCurrent(at)) - trade.getOffer(at),
	    maxMCMMO);
	double sourceExp = GetLeftOverExpFromExp(McMMOGetTotalExp(trade.getP1(), trade.getCurrent(at)) - trade.getOffer(at),
	    maxMCMMO);
	sourceExp = sourceExp < 0D ? 0D : sourceExp;

	// Preview of the receiver after gaining the full offer; taxes are not deducted here.
	int targetLevel = GetLevelFromExp(McMMOGetTotalExp(trade.getP2(), trade.getCurrent(at)) + trade.getOffer(at),
	    maxMCMMO);
	double targetExp = GetLeftOverExpFromExp(McMMOGetTotalExp(trade.getP2(), trade.getCurrent(at)) + trade.getOffer(at),
	    maxMCMMO);
	targetExp = targetExp < 0D ? 0D : targetExp;

	ItemStack button = trade.getOffer(at) == 0.0 ? offerButton.getOfferOff(trade.getCurrent(at)) : offerButton.getOfferOn(trade.getCurrent(at));

	String middleClick = "";
	// The middle-click hint is added only when more than four trade modes are registered.
	if (trade.getButtonList().size() > 4) {
	    middleClick = "\n" + plugin.getMessage("MiddleMouse");
	}

	// The skill toggle button is drawn only for the regular trade size.
	if (trade.Size.equals(TradeSize.REGULAR)) {

	    gui.updateButton(new CMIGuiButton(ButtonSlot, plugin.getUtil().makeSlotItem(button,
		plugin.getMessage(at, "ToggleButton.Name"),
		plugin.getMessageListAsString(at, "ToggleButton.Lore", "[amount]", trade.getOffer(at), "[skillname]",
		    trade.getCurrent(at), "[list]", GetExpList(trade)) + middleClick)) {
		@Override
		public void click(GUIManager.GUIClickType click) {
		    trade.toogleMode(at, click, ButtonSlot);
		}
	    });

	}

	// The four amount buttons appear only while this mode is the selected action; slot minus 45
	// picks both the wool item and the step size.
	if (trade.getAction() == at) {
	    for (int i = 45; i < 49; i++) {

		gui.updateButton(new CMIGuiButton(i, plugin.getUtil().makeSlotItem(AmountButtons.get(i - 45), plugin.getMessage(at, "Button.Name", "[amount]", amounts.getAmount(i - 45)),
		    plugin.getMessageListAsString(at, "Button.Lore",
			"[balance]", BalanceS, "[offer]", OfferS, "[taxes]", plugin.getUtil().GetTaxesString(at, trade.getOffer(at)),
			"[sourcelevel]", sourceLevel, "[sourceexp]", sourceExp, "[targetlevel]", targetLevel, "[targetexp]", targetExp)
	    )) {
		    @Override
		    public void click(GUIManager.GUIClickType click) {
			trade.amountClick(at, click, this.getSlot() - 45, ButtonSlot);
		    }
		});
	    }
	}

	return gui;
    }

    @Override
    public String Switch(TradeOffer trade, GUIManager.GUIClickType click) {

	// Left click moves to the next skill, right click to the previous one, and any other click
	// keeps the current skill.
	String skill = trade.getCurrent(at);

	if (click.equals(GUIManager.GUIClickType.Left)) {
	    skill = GetNextSkill(skill);
	} else if (click.equals(GUIManager.GUIClickType.Right)) {
	    skill = GetPrevSkill(skill);
	}
	return skill;
    }

    @Override
    public void Change(TradeOffer trade, int i, GUIManager.GUIClickType clickType) {

	// i is the amount button index 0 to 3; a shift click multiplies its step by ten, so step 100
	// becomes 1000.
	Double amount = amounts.getAmount(i);
	int balance = McMMOGetTotalExp(trade.getP1(), trade.getCurrent(at));

	if (clickType.isShiftClick()) {
	    amount = 10 * amount;
    }

    double offer = trade.getOffer(at);

    // What is the max exp you can give to the targetPlayer
	int maxPlayerMcMMOExp = GetNeededExpUntilLvl(plugin.getConfigManager().maxMcMMOlvl) - McMMOGetTotalExp(trade.getP2(), trade.getCurrent(at));
	
    // Example: offer 500, step 1000, balance 800, receiver cap 5000 gives 1500, which exceeds the
    // balance but not the cap, so the offer becomes 800 with the Limit message. With a cap of 600
    // instead, the cap is under the balance and the offer becomes 600 with TargetLimit.
    if (clickType.isLeftClick()) {
	    // Setting an amount that is higher then player's total MCMMO exp
	    if ((offer + amount) > balance) {
		    // The offer is also higher than the maximum amount the targetPlayer can except
		    if ((offer + amount) > maxPlayerMcMMOExp && maxPlayerMcMMOExp <= balance) {
			    // Set offer to targetPlayer's max level
			    trade.setOffer(at, maxPlayerMcMMOExp);
			    // Send a message stating that the targetPlayer is max level and the offer is set to that
			    trade.getP1().sendMessage(plugin.getMsg(LC.info_prefix)
				+ plugin.getMessage(at, "TargetLimit", "[amount]", trade.getOffer(at)));
		    } else {
	    		// Otherwise set it to max
	    		trade.setOffer(at, balance);
	    		trade.getP1().sendMessage(plugin.getMsg(LC.info_prefix)
				    + plugin.getMessage(at, "Limit", "[amount]", trade.getOffer(at)));
		    }
	    } else {
	    	// Within the giver's balance but above what the receiver may still gain; the cap
	    	// applies only when it does not exceed the balance.
	    	if ((offer + amount) > maxPlayerMcMMOExp && maxPlayerMcMMOExp <= balance) {
			    // Set offer to targetPlayer's max level
			    trade.setOffer(at, maxPlayerMcMMOExp);
			    // Send a message stating that the targetPlayer is max level and the offer is set to that
			    trade.getP1().sendMessage(plugin.getMsg(LC.info_prefix)
				+ plugin.getMessage(at, "TargetLimit", "[amount]", trade.getOffer(at)));
		    } else {
			    trade.setOffer(at, offer + amount);
			}
		}
	}

	// Taking more than is offered sets the offer to zero; for example offer 50 minus step 100
	// gives 0.
	if (clickType.isRightClick()) {
	    if (offer - amount < 0.0) {
		trade.setOffer(at, 0.0);
	    } else {
		trade.takeFromOffer(at, amount);
	    }
	}

        // The receiver is told about the change both on the action bar and through a temporary
        // inventory title.
        CMIActionBar.send(trade.getP2(), plugin.getMessage(at, "ChangedOffer",
	    "[playername]", trade.getP1().getName(),
	    "[amount]", trade.getOfferLong(at),
	    "[skillname]", trade.getCurrent(at).toLowerCase()));

	TradeMe.getInstance().getUtil().updateInventoryTitle(trade.getP2(), plugin.getMessage(at, "ChangedOfferTitle",
	    "[playername]", trade.getP1().getName(),
	    "[amount]", trade.getOfferLong(at),
	    "[skillname]", trade.getCurrent(at).toLowerCase()), 1000L);
    }

    @Override
    public ItemStack getOfferedItem(TradeOffer trade) {

	boolean add = false;
	// The offered item is shown only when at least one skill has a positive offer; otherwise null
	// is returned.
	for (Entry<String, Double> one : trade.getOfferMap(at).entrySet()) {
	    if (one.getValue() > 0) {
		add = true;
		break;
	    }
	}

	if (add) {
	    return plugin.getUtil().makeSlotItem(OfferedTradeButton,
		plugin.getMessage(at, "OfferedButton.Name", "[player]", trade.getP1().getName()),
		plugin.getMessageListAsString(at, "OfferedButton.Lore", "[list]", GetExpList(trade)));
	}

	return null;
    }

    public boolean McMMOTakeFromPlayerExp(Player p, String key, Double amount, int maxMCMMO) {

	// Rebuilds the giver's cumulative total, subtracts the amount, and turns the result back into
	// a level and leftover xp. Example with base 1020 and multiplier 20: level 2 with 500 xp is
	// 2560; taking 1000 leaves 1560, which is level 1 with 540 xp.
	int level = ExperienceAPI.getLevel(p, key);

	double PlayerMcMMOTotalExp = ExperienceAPI.getXP(p, key) + GetNeededExpUntilLvl(level) - amount;

	int totallevel = GetLevelFromExp(PlayerMcMMOTotalExp, maxMCMMO);

	double TotalLeftLevelExp = PlayerMcMMOTotalExp - GetNeededExpUntilLvl(totallevel);
	TotalLeftLevelExp = TotalLeftLevelExp < 0D ? 0D : TotalLeftLevelExp;

	// The level is set before the xp, since the xp is the progress within that new level; the
	// result is always true.
	ExperienceAPI.setLevel(p, key, totallevel);
	ExperienceAPI.setXP(p, key, (int) TotalLeftLevelExp);

	return true;
    }

    public boolean McMMOGiveToPlayerExp(Player p, String key, Double amount, int maxMCMMO) {

	// Same conversion as the take method but adding the amount; the level reached is still limited
	// by maxMCMMO, so any exp beyond the cap stays as leftover xp.
	int level = ExperienceAPI.getLevel(p, key);
	double PlayerMcMMOTotalExp = ExperienceAPI.getXP(p, key) + GetNeededExpUntilLvl(level) + amount;

	int totallevel = GetLevelFromExp(PlayerMcMMOTotalExp, maxMCMMO);

	double TotalLeftLevelExp = PlayerMcMMOTotalExp - GetNeededExpUntilLvl(totallevel);
	TotalLeftLevelExp = TotalLeftLevelExp < 0D ? 0D : TotalLeftLevelExp;

	ExperienceAPI.setLevel(p, key, totallevel);
	ExperienceAPI.setXP(p, key, (int) TotalLeftLevelExp);

	return true;
    }

    public int McMMOGetTotalExp(Player p, String key) {

	// Skill names are upper-cased before reaching the API; the take and give methods pass them
	// unchanged.
	int level = ExperienceAPI.getLevel(p, key.toUpperCase());

	return ExperienceAPI.getXP(p, key.toUpperCase()) + GetNeededExpUntilLvl(level);
    }

    // Made like in mcmmo all exps stacks under one number collecting from 0 to next level.
    private int GetNeededExpUntilLvl(int Level) {

	// Sums the cost of each level from 0 up to Level minus 1, so Level 0 or less gives 0. Linear
	// with base 1020 and multiplier 20: level 1 needs 1020 and level 2 needs 1020 plus 1040, 2060.
	// Exponential adds multiplier times x to the exponent, plus base, per level. The sum is
	// truncated to an int at the end.
	double ExpReturn = 0D;
	switch (FT) {
	case LINEAR:
	    for (int x = 0; x < Level; x++) {
		ExpReturn += Base + (x * Multiplier);
	    }
	    break;
	case EXPONENTIAL:
	    for (int x = 0; x < Level; x++) {
		ExpReturn += Multiplier * Math.pow(x, exponent) + Base;
	    }
	    break;
	}

	return (int) ExpReturn;
    }

    /**
     * Returns the highest level whose cumulative exp is covered by currentExp, checking only
     * levels 1 to maxLevel, so maxLevel when all of them are covered. With the linear example
     * above, 2059 exp gives level 1 because level 2 needs 2060. A maxLevel of 0 always gives 0.
     */
    private int GetLevelFromExp(double currentExp, int maxLevel) {
	int CurrentLevel = maxLevel;
	for (int x = 1; x <= maxLevel; x++) {

	    if (GetNeededExpUntilLvl(x) <= currentExp) {
		continue;
	    }
	    CurrentLevel = x - 1;
	    break;
	}

	return CurrentLevel;
    }

    /**
     * Exp past the start of the level reached; 2059 gives 2059 minus 1020, 1039. It is negative
     * for negative input, and callers clamp it to zero.
     */
    private double GetLeftOverExpFromExp(double currentExp, int maxMCMMO) {
	return currentExp - GetNeededExpUntilLvl(GetLevelFromExp(currentExp, maxMCMMO));
    }

    /**
     * Wraps from the last skill to the first; a name not in the list also yields the first skill.
     */
    private String GetNextSkill(String current) {
	for (int i = 0; i < Skills.size(); i++) {

	    if (Skills.get(i).equalsIgnoreCase(current)) {
		if (i == Skills.size() - 1) {
		    return Skills.get(0);
		} else {
		    return Skills.get(i + 1);
		}
	    }
	}
	return Skills.get(0);
    }

    /**
     * Wraps from the first skill to the last; an unknown name yields the first skill.
     */
    private String GetPrevSkill(String current) {
	for (int i = 0; i < Skills.size(); i++) {
	    if (Skills.get(i).equalsIgnoreCase(current)) {
		if (i == 0) {
		    return Skills.get(Skills.size() - 1);
		} else {
		    return Skills.get(i - 1);
		}
	    }
	}
	return Skills.get(0);
    }

    private HashMap<String, Double> GetMcMMOSkills() {

	HashMap<String, Double> result = new HashMap<String, Double>();

	for (String one : Skills) {
	    result.put(one, 0D);
	}

	return result;
    }

    private List<String> GetList() {

	return this.Skills;
    }

    /**
     * Lists only skills with a positive offer, each with its tax text, joined into one string for
     * the button lore.
     */
    private String GetExpList(TradeOffer trade) {
	List<String> list = new ArrayList<String>();
	for (Entry<String, Double> one : trade.getOfferMap(at).entrySet()) {
	    if (one.getValue() > 0) {
		String taxesString = plugin.getUtil().GetTaxesString(at, one.getValue());
		list.add(plugin.getMessage(at, "listString", "[skillname]", one.getKey(), "[exp]", one.getValue(), "[taxesstring]", taxesString));
	    }
	}

	return plugin.getLM().ToString(list);
    }

    @Override
    public boolean isLegit(TradeMap trade) {
	return true;
    }

    @Override
    public boolean finish(TradeOffer trade) {

	Player receiver = trade.getP2();
	Player giver = trade.getP1();

	String str = "";
	HashMap<String, Double> given = new HashMap<String, Double>();

	for (Entry<String, Double> one : trade.getOfferMap(at).entrySet()) {

	    if (one.getValue() > 0.0) {

		// Original total amount
		Double orgAmount = one.getValue();

		// The same level cap as in Buttons, taken from both players' levels in this skill before
		// any exp moves.
		int maxMCMMO = (ExperienceAPI.getLevel(receiver, one.getKey()) + ExperienceAPI.getLevel(giver, one.getKey())) * 2;

		// Take out the exp amount
		McMMOTakeFromPlayerExp(giver, one.getKey(), orgAmount, maxMCMMO);


		// Check for fixed taxes
		orgAmount = orgAmount - plugin.getUtil().CheckFixedTaxes(at, orgAmount);

		// Check for Percent taxes
		orgAmount = orgAmount - plugin.getUtil().CheckPercentageTaxes(at, orgAmount);
		
		// The trade keeps the after-tax amount for this skill, the same value given to the
		// receiver.
		trade.setOffer(at, one.getKey(), orgAmount);

		McMMOGiveToPlayerExp(receiver, one.getKey(), orgAmount, maxMCMMO);
		given.put(one.getKey(), orgAmount);

		str = str + plugin.getMessage(at, "GotList", "[skill]", one.getKey(), "[amount]", orgAmount);

	    }
	}

	// Returns true and messages the receiver only when at least one skill had a positive offer.
	if (str != "") {
	    str = ChatColor.translateAlternateColorCodes('&', str);
	    if (receiver != null) {
		receiver.sendMessage(plugin.getMsg(LC.info_prefix)
		    + plugin.getMessage(at, "Got", "[list]", str));
	    }
	    return true;
	}

	return false;
    }

    @Override
    public void getResults(TradeOffer offer, TradeResults results) {
	HashMap<String, Double> given = new HashMap<String, Double>();

	for (Entry<String, Double> one : offer.getOfferMap(at).entrySet()) {

	    if (one.getValue() > 0.0) {

		// Original total amount
		Double orgAmount = one.getValue();

		// Check for taxes
		orgAmount = plugin.getUtil().CheckTaxes(at, orgAmount);
		
		given.put(one.getKey(), orgAmount);
	    }
	}

	results.add(at, given);
    }
}
