/*
 * Lets a trade partner offer experience in jobs from the Jobs plugin that both players share, then
 * moves that experience when the trade completes. setTrade builds a per-job offer map and a
 * current job. Buttons draws the toggle and amount buttons with projected levels, Change adjusts
 * the current job's offer, and Switch cycles the current job. finish takes exp from the giver,
 * applies taxes and gives the rest to the receiver. The static helpers convert between a job's
 * level plus progress and one cumulative exp total by summing the job's getMaxExp for each level.
 */
package me.Quarilor.TradeMe.SpecialActionPack;

import com.gamingmesh.jobs.Jobs;
import com.gamingmesh.jobs.container.Job;
import com.gamingmesh.jobs.container.JobProgression;
import com.gamingmesh.jobs.container.JobsPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class JobsUtil implements TradeModeInterface {

    /**
     * Names of the registered jobs, appended by FillJobNames and walked by getOfferButtons to pair
     * each job with an icon.
     */
    public List<String> JobsList = new ArrayList<String>();
    private TradeMe plugin;
    /**
     * Key under which this mode's offers, current job, button-list entry and locale messages are
     * stored and looked up; the two-argument constructor replaces the default.
     */
    private String at = "Jobs";

    /**
     * Unlike the no-argument constructor, this one does not fill JobsList; getOfferButtons fills
     * it when the Jobs plugin is present.
     */
    public JobsUtil(TradeMe plugin, String at) {
        this.plugin = plugin;
        this.at = at;
    }

    List<ItemStack> AmountButtons = new ArrayList<ItemStack>();
    ItemStack OfferedTradeButton = new ItemStack(Material.STONE);
    OfferButtons offerButton = new OfferButtons();

    /**
     * Icons listed by legacy numeric ID and data value, paired by index with ButtonOff; Buttons
     * shows a job's icon from this list when its offer is non-zero and from ButtonOff when it is
     * zero.
     */
    public List<ItemStack> ButtonOn = Arrays.asList(new ItemStack(Material.getMaterial(313), 1, (short) 0),
        new ItemStack(Material.getMaterial(293), 1, (short) 5230),
        new ItemStack(Material.getMaterial(261), 1, (short) 0),
        new ItemStack(Material.getMaterial(279), 1, (short) 0),
        new ItemStack(Material.getMaterial(277), 1, (short) 0),
        new ItemStack(Material.getMaterial(349), 1, (short) 0),
        new ItemStack(Material.getMaterial(293), 1, (short) 0),
        new ItemStack(Material.getMaterial(278), 1, (short) 0),
        new ItemStack(Material.getMaterial(42), 1, (short) 0),
        new ItemStack(Material.getMaterial(276), 1, (short) 0),
        new ItemStack(Material.getMaterial(420), 1, (short) 0),
        new ItemStack(Material.getMaterial(322), 1, (short) 1),
        new ItemStack(Material.getMaterial(17), 1, (short) 2));

    public List<ItemStack> ButtonOff = Arrays.asList(new ItemStack(Material.getMaterial(301), 1, (short) 0),
        new ItemStack(Material.getMaterial(373), 1, (short) 0),
        new ItemStack(Material.getMaterial(280), 1, (short) 0),
        new ItemStack(Material.getMaterial(271), 1, (short) 0),
        new ItemStack(Material.getMaterial(269), 1, (short) 0),
        new ItemStack(Material.getMaterial(350), 1, (short) 0),
        new ItemStack(Material.getMaterial(290), 1, (short) 0),
        new ItemStack(Material.getMaterial(270), 1, (short) 0),
        new ItemStack(Material.getMaterial(265), 1, (short) 0),
        new ItemStack(Material.getMaterial(268), 1, (short) 0),
        new ItemStack(Material.getMaterial(352), 1, (short) 0),
        new ItemStack(Material.getMaterial(322), 1, (short) 0),
        new ItemStack(Material.getMaterial(162), 1, (short) 1));

    /**
     * Step sizes for amount indexes 0 to 3, matching the four amount buttons; Change multiplies
     * the step by 10 on a shift click.
     */
    Amounts amounts = new Amounts(1, 100, 10000, 1000000);

    public JobsUtil() {
	this.plugin = TradeMe.getInstance();
	FillJobNames();
    }

    @Override
    public void setAmounts(Amounts amounts) {
	this.amounts = amounts;
    }

    /**
     * Default messages for this mode; bracketed placeholders such as [amount] and [list] are
     * filled by the plugin's getMessage calls.
     */
    @Override
    public HashMap<String, Object> getLocale() {
	HashMap<String, Object> lm = new HashMap<String, Object>();

	lm.put("ToggleButton.Name", "&2Toggle to Jobs exp offer");
	lm.put("ToggleButton.Lore", Arrays.asList("&eCurrent job: &6[jobname]", "&eClick again to switch to another", "&eCurent job exp offer: &6[amount]", "", "&eTotal Jobs offer", "[list]"));

	lm.put("OfferedButton.Name", "&2[player]'s jobs exp offer");
	lm.put("OfferedButton.Lore", Arrays.asList("&eTotal Jobs exp offer:", "[list]"));

	lm.put("Button.Name", "&2Jobs Exp increment by &6[amount]");
	lm.put("Button.Lore",
	    Arrays.asList("&eLeft click to add", "&eRight click to take", "&eHold shift to increase 10 times", "&eMaximum available: &6[balance]", "&eCurrent Jobs exp offer: &6[offer] [taxes]",
		"&eYou will be left with &6[sourcelevel] &elevels and &6[sourceexp] &eexp",
		"&eTarget player will be at &6[targetlevel] &eand have &6[targetexp] &eexp"));

	lm.put("Limit", "&eYou dont have enough exp! Amount was set to maximum you can trade: &6[amount]");
	lm.put("TargetLimit", "&ePlayer cant get over level &6[level]&e! Amount was set to maximum he may receive: &6[amount]");
	lm.put("Got", "&eYou have got Jobs exp for: &6[list]");
	lm.put("GotList", "[job] &e-> &6[amount] Exp&e, &6");
	lm.put("ChangedOffer", "&6[playername] &ehas changed their Jobs exp offer to: &6[amount] &e for &6[jobName]");

	lm.put("log", "&7Jobs");
	lm.put("logList", "&e[name] -> &6[amount] exp");
	return lm;
    }

    @Override
    public List<ItemStack> getAmountButtons() {
	// Four buttons whose order matches Amounts indexes 0 to 3 and GUI slots 45 to 48.
	AmountButtons.add(new ItemStack(Material.INK_SACK, 1, (short) 15));
	AmountButtons.add(new ItemStack(Material.INK_SACK, 1, (short) 7));
	AmountButtons.add(new ItemStack(Material.INK_SACK, 1, (short) 8));
	AmountButtons.add(new ItemStack(Material.INK_SACK, 1, (short) 0));
	return AmountButtons;
    }

    @Override
    public ItemStack getOfferedTradeButton() {
	OfferedTradeButton = new ItemStack(Material.DIAMOND_HOE, 1, (short) 0);
	return OfferedTradeButton;
    }

    @Override
    public OfferButtons getOfferButtons() {
	// id walks ButtonOn and ButtonOff in step with JobsList so each job gets its own pair of
	// icons.
	int id = 0;

	if (plugin.isPresent(this.at)) {
	    FillJobNames();
	    for (String one : JobsList) {
		offerButton.addOfferOff(one, ButtonOff.get(id));
		offerButton.addOfferOn(one, ButtonOn.get(id));
		// The check runs before the increment, so after the job that used index 12 the next job
		// takes index 1.
		if (id > 11)
		    id = 0;
		id++;
	    }
	}
	return offerButton;
    }

    @Override
    public void setTrade(TradeOffer ti, int place) {
	// Registers this mode, then fills the offer map with every job both players share at 0.0.
	ti.getButtonList().add(this.at);
	ti.setOfferMap(this.at, GetJobsMap(ti.getP1(), ti.getP2()));
	if (ti.getOfferMap(this.at).size() > 0) {
	    // The first key in HashMap iteration order becomes the current job, and every shared job
	    // name is appended to this mode's currentList for Switch to cycle through.
	    ti.setCurrent(this.at, ti.getOfferMap(this.at).entrySet().iterator().next().getKey());
	    for (Map.Entry<String, Double> m : ti.getOfferMap(this.at).entrySet()) {
		List<String> lst = new ArrayList<String>();
		if (ti.currentList.containsKey(this.at)) {
		    ti.currentList.get(this.at).add(m.getKey());
		} else {
		    lst.add(m.getKey());
		    ti.currentList.put(this.at, lst);
		}
	    }
	} else if (ti.getButtonList().contains(this.at)) {
	    // With no shared jobs the mode is taken off the button list, so it gets no toggle button.
	    ti.getButtonList().remove(this.at);
	}
    }

    @Override
    public CMIGui Buttons(TradeOffer ti, CMIGui inv, int slot) {

	// Projected levels come from cumulative totals: the giver's total minus the offer, the
	// receiver's plus it. With 100 exp per level, a giver at level 3 with 50 progress has 250; an
	// offer of 120 leaves 130, which is level 2 with 30 leftover.
	int skillLevelPlayer = JobsGetLevelFromExp(ti.getP1(), JobsGetTotalExp(ti.getP1(), ti.getCurrent(this.at)) - ti.getOffer(this.at), ti.getCurrent(this.at));
	Long skillLeftXPPlayer = JobsGetLeftOverExpFromExp(ti.getP1(), JobsGetTotalExp(ti.getP1(), ti.getCurrent(this.at)) - ti.getOffer(this.at), ti.getCurrent(this.at));

	int skillLevelTarget = JobsGetLevelFromExp(ti.getP2(), JobsGetTotalExp(ti.getP2(), ti.getCurrent(this.at)) + ti.getOffer(this.at), ti.getCurrent(this.at));
	Long skillLeftXPTarget = JobsGetLeftOverExpFromExp(ti.getP2(), JobsGetTotalExp(ti.getP2(), ti.getCurrent(this.at)) + ti.getOffer(this.at), ti.getCurrent(this.at));

	// The toggle icon switches to its on variant as soon as the current job's offer is non-zero.
	ItemStack toggleItem = ti.getOffer(this.at) == 0 ? offerButton.getOfferOff(ti.getCurrent(this.at)) : offerButton.getOfferOn(ti.getCurrent(this.at));

	String middleClick = "";
	// Past four modes in the button list, the MiddleMouse message is appended to the toggle
	// button's lore.
	if (ti.getButtonList().size() > 4) {
	    middleClick = "\n" + plugin.getMessage("MiddleMouse");
	}

	// The toggle button is drawn only for REGULAR trade size; clicks are handed to the trade's
	// toogleMode with this slot.
	if (ti.Size == TradeSize.REGULAR) {
	    inv.updateButton(new CMIGuiButton(
		slot,
		plugin.getUtil().makeSlotItem(toggleItem,
		    plugin.getMessage(this.at, "ToggleButton.Name"),
		    plugin.getMessageListAsString(this.at, "ToggleButton.Lore", "[amount]", ti.getOffer(this.at), "[jobname]", ti.getCurrent(this.at), "[list]", GetExpList(ti)) + middleClick)) {
		@Override
		public void click(GUIManager.GUIClickType click) {
		    ti.toogleMode(at, click, slot);
		}
	    });
	}

	// Amount buttons are drawn only while this mode is the trade's active action.
	if (ti.getAction() != this.at) {
	    return inv;
	}

	// Slots 45 to 48 map to amount index 0 to 3; the click handler recovers the index as getSlot()
	// minus 45.
	for (int i = 45; i < 49; i++) {

	    inv.updateButton(new CMIGuiButton(
		i,
		plugin.getUtil().makeSlotItem(AmountButtons.get(i - 45),
		    plugin.getMessage(this.at, "Button.Name", "[amount]", plugin.getUtil().TrA(amounts.getAmount(i - 45))),
		    plugin.getMessageListAsString(this.at, "Button.Lore", "[balance]", JobsGetTotalExp(ti.getP1(), ti.getCurrent(this.at)), "[offer]", ti.getOffer(this.at),
			"[taxes]", plugin.getUtil().GetTaxesString(this.at, ti.getOffer(this.at)),
			"[sourcelevel]", skillLevelPlayer, "[sourceexp]", skillLeftXPPlayer,
			"[targetlevel]", skillLevelTarget, "[targetexp]", skillLeftXPTarget))) {
		@Override
		public void click(GUIManager.GUIClickType click) {
		    ti.amountClick(at, click, this.getSlot() - 45, slot);
		}
	    });
	}
	return inv;
    }

    /**
     * A left click raises the offer but caps it at the giver's total exp and at the receiver's
     * headroom, the exp needed to reach the job's max level minus the receiver's total. Example:
     * giver total 500, headroom 300, offer 250, step 100 gives 350, which is within 500 but over
     * 300, so the offer becomes 300 and TargetLimit is sent. A right click lowers it, never below
     * zero.
     */
    @Override
    public void Change(TradeOffer ti, int id, GUIManager.GUIClickType clickType) {
	Double offer = ti.getOffer(this.at);

	Double amount = amounts.getAmount(id);

	Long currentexp = JobsGetTotalExp(ti.getP1(), ti.getCurrent(this.at));
	Long targetexp = JobsGetTotalExp(ti.getP2(), ti.getCurrent(this.at));

	if (clickType.isShiftClick()) {
	    amount = amount * 10;
	}

	// Headroom below zero, for a receiver already past the max-level threshold, is clamped to 0.
	Long headroom = JobsGetNeededExpUntilLvl(ti.getP2(), Jobs.getJob(ti.getCurrent(this.at)).getMaxLevel(), ti.getCurrent(this.at)) - targetexp;
	if (headroom < 0)
	    headroom = 0L;

	if (clickType.isLeftClick()) {
	    if (offer + amount > currentexp) {
		// When both limits are exceeded, the headroom cap applies only if it is the smaller one;
		// otherwise the offer becomes the giver's whole total with the Limit message.
		if (offer + amount > headroom && headroom <= currentexp) {
		    ti.setOffer(this.at, headroom);

		    ti.getP1().sendMessage(plugin.getMsg(LC.info_prefix)
			+ plugin.getMessage(this.at, "TargetLimit", "[amount]", ti.getOffer(this.at), "[level]", Jobs.getJob(ti.getCurrent(this.at)).getMaxLevel()));
		} else {
		    ti.setOffer(this.at, currentexp);
		    ti.getP1().sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(this.at, "Limit", "[amount]", ti.getOffer(this.at)));
		}
	    } else {
		if (offer + amount > headroom && headroom <= currentexp) {
		    ti.setOffer(this.at, headroom);

		    ti.getP1().sendMessage(plugin.getMsg(LC.info_prefix)
			+ plugin.getMessage(this.at, "TargetLimit", "[amount]", ti.getOffer(this.at), "[level]", Jobs.getJob(ti.getCurrent(this.at)).getMaxLevel()));
		} else {
		    ti.setOffer(this.at, offer + amount);
		}
	    }
	}
	if (clickType.isRightClick()) {
	    if (offer - amount < 0) {
		ti.setOffer(this.at, 0);
	    } else {
		ti.takeFromOffer(this.at, amount);
	    }
	}

	// Each change is shown to the partner on the action bar with the new amount and job.
	CMIActionBar.send(
	    ti.getP2(),
	    plugin.getMessage(this.at, "ChangedOffer",
		"[playername]", ti.getP1().getName(), "[amount]", ti.getOffer(this.at), "[jobName]", ti.getCurrent(this.at)));
    }

    @Override
    public ItemStack getOfferedItem(TradeOffer ti) {
	// The offered item is left out, returning null, unless at least one job has a positive offer;
	// otherwise it is built from OfferedTradeButton, which is STONE until getOfferedTradeButton
	// replaces it.
	boolean found = false;
	for (Map.Entry<String, Double> ent : ti.getOfferMap(this.at).entrySet()) {
	    if (ent.getValue() > 0) {
		found = true;
		break;
	    }
	}
	if (!found)
	    return null;

	return plugin.getUtil()
	    .makeSlotItem(OfferedTradeButton, plugin.getMessage(this.at, "OfferedButton.Name", "[player]", ti.getP1().getName()),
		plugin.getMessageListAsString(this.at, "OfferedButton.Lore", "[amount]", ti.getOffer(this.at), "[list]", GetExpList(ti)));
    }

    @Override
    public String Switch(TradeOffer ti, GUIManager.GUIClickType clickType) {
	// A left click moves to the next job and a right click to the previous one; any other click
	// returns an empty name.
	String newJob = "";
	if (clickType.isLeftClick()) {
	    newJob = GetNextJob(ti);
	} else if (clickType.isRightClick()) {
	    newJob = GetPrevJob(ti);
	}
	return newJob;
    }

    /**
     * The new level and leftover are computed from the giver's total exp minus the amount. The
     * difference from the current progress exp is added (a negative one takes), so the exp becomes
     * the leftover, and this happens before the level is set.
     */
    @SuppressWarnings("deprecation")
    private static boolean JobsTakeFromPlayer(Player player, String jobName, Double amount) {

	Job job = Jobs.getJob(jobName);
	JobProgression sourceProg = Jobs.getPlayerManager().getJobsPlayer(player).getJobProgression(job);

	double currentSourceJobExp = sourceProg.getExperience();
	double newSourceJobExp = JobsGetTotalExp(player, jobName) - amount;
	int newSourceJobLevel = JobsGetLevelFromExp(player, newSourceJobExp, jobName);
	// Example with 100 exp per level: total 250 at level 3 with 50 progress, minus 120, gives 130,
	// so level 2 with leftover 30; 30 minus 50 adds -20, leaving progress at 30.
	double newSourceJobXP = JobsGetLeftOverExpFromExp(player, newSourceJobExp, jobName) - currentSourceJobExp;

	sourceProg.addExperience(newSourceJobXP);
	sourceProg.setLevel(newSourceJobLevel);

	return true;
    }

    @SuppressWarnings({
	"unused",
	"deprecation"
    })
    private static boolean JobsGiveToPlayer(Player player, String jobName, Double amount) {
	Job job = null;

	Job job1 = Jobs.getJob(jobName);
	JobProgression sourceProg = Jobs.getPlayerManager().getJobsPlayer(player).getJobProgression(job1);

	double currentSourceJobExp = sourceProg.getExperience();
	// The receiver's new level and leftover exp are derived from total exp plus the amount. The
	// level is set first, then the difference from the current exp, so the exp becomes the leftover.
	double newSourceJobExp = JobsGetTotalExp(player, jobName) + amount;
	int newSourceJobLevel = JobsGetLevelFromExp(player, newSourceJobExp, jobName);
	// Example with 100 exp per level: total 250 at level 3 with 50 progress, plus 60, gives 310,
	// so level 4; 310 minus the 300 needed to reach level 4, minus the current 50, adds -40,
	// leaving progress at 10.
	double newSourceJobXP = newSourceJobExp - JobsGetNeededExpUntilLvl(player, newSourceJobLevel, jobName) - currentSourceJobExp;

	sourceProg.setLevel(newSourceJobLevel);
	sourceProg.addExperience(newSourceJobXP);

	// A receiver at or beyond the job's max level keeps no progress exp and is pinned to exactly
	// the max level.
	if (sourceProg.getLevel() >= job1.getMaxLevel() && sourceProg.getExperience() > 0) {
	    sourceProg.addExperience(0 - sourceProg.getExperience());
	    sourceProg.setLevel(job1.getMaxLevel());
	}

	return true;
    }

    /**
     * Does nothing without the Jobs plugin; any exception from the Jobs API is swallowed, leaving
     * whatever names were already appended.
     */
    public void FillJobNames() {
	if (!plugin.isPresent(at)) {
	    return;
	}
	try {
	    List<Job> jobsList = Jobs.getJobs();
	    if (jobsList.size() > 0) {
		for (Job one : jobsList) {
		    JobsList.add(one.getName());
		}
	    }
	} catch (Exception e) {

	}
    }

    /**
     * Sums getMaxExp for levels 1 to level-1, passing the level and the player's job count, then
     * adds current progress; a player without the job yields 0. Each step truncates to long.
     */
    @SuppressWarnings({
	"deprecation",
	"unused"
    })
    private static long JobsGetTotalExp(Player player, String jobName) {
	Job job = null;

	HashMap<String, Double> info = new HashMap<String, Double>();
	Job job1 = Jobs.getJob(jobName);

	JobsPlayer jPlayer = Jobs.getPlayerManager().getJobsPlayer(player);

	JobProgression jobProg = jPlayer.getJobProgression(job1);
	if (jobProg == null) {
	    return 0L;
	}

	int lvl = jobProg.getLevel();
	long exp = 0;
	int i = 1;
	for (i = 1; i < lvl; i++) {
	    info.put("joblevel", (double) i);
	    info.put("numjobs", (double) (jPlayer.getJobProgression().size()));

	    exp = (long) (exp + jobProg.getJob().getMaxExp(info));
	}
	exp = (long) (exp + jobProg.getExperience());

	return exp;
    }

    /**
     * Cumulative exp needed to reach the start of a level, so 0 for levels 0 and 1. The job is
     * matched case-insensitively among the player's own jobs, and a player without it yields 0.
     */
    @SuppressWarnings({
	"deprecation",
	"unused"
    })
    private static Long JobsGetNeededExpUntilLvl(Player player, int level, String jobName) {
	if (level == 0)
	    return 0L;
	Job job = null;

	HashMap<String, Double> info = new HashMap<String, Double>();
	JobsPlayer jPlayer = Jobs.getPlayerManager().getJobsPlayer(player);
	List<JobProgression> jobProgression = jPlayer.getJobProgression();
	Job job1 = null;

	for (JobProgression oneProgression : jobProgression) {
	    if (oneProgression.getJob().getName().equalsIgnoreCase(jobName)) {
		job1 = oneProgression.getJob();
		break;
	    }
	}
	if (job1 == null)
	    return 0L;

	Long exp = 0L;
	int i = 1;
	for (i = 1; i < level; i++) {
	    info.put("joblevel", (double) i);
	    info.put("numjobs", (double) (jPlayer.getJobProgression().size()));
	    exp = exp + (long) job1.getMaxExp(info);
	}
	return exp;
    }

    /**
     * Returns the first level whose cumulative exp through that level exceeds exp. With 100 per
     * level, 130 gives 2 and exactly 200 gives 3. It scans levels 1 to 1499 and returns 0 if none
     * exceeds exp.
     */
    @SuppressWarnings({
	"deprecation",
	"unused"
    })
    private static int JobsGetLevelFromExp(Player player, double exp, String jobName) {
	Job job = null;

	HashMap<String, Double> info = new HashMap<String, Double>();
	Job job1 = Jobs.getJob(jobName);
	JobsPlayer jPlayer = Jobs.getPlayerManager().getJobsPlayer(player);
	JobProgression jobProgression = jPlayer.getJobProgression(job1);
	double totalExp = 0;
	int result = 0;
	for (int i = 1; i < 1500; i++) {
	    info.put("joblevel", (double) i);
	    info.put("numjobs", (double) (jPlayer.getJobProgression().size()));

	    totalExp = totalExp + jobProgression.getJob().getMaxExp(info);
	    if (totalExp > exp) {
		result = i;
		break;
	    }
	}
	return result;
    }

    /**
     * Leftover is exp minus the cumulative exp needed to reach the derived level, truncated toward
     * zero by the long cast.
     */
    private static Long JobsGetLeftOverExpFromExp(Player player, double exp, String jobName) {
	int level = JobsGetLevelFromExp(player, exp, jobName);
	Long neededExp = JobsGetNeededExpUntilLvl(player, level, jobName);
	return (long) (exp - neededExp);
    }

    /**
     * Wraps from the last job to the first; a current job missing from the list also yields the
     * first.
     */
    private String GetNextJob(TradeOffer ti) {
	String job = "";
	List<String> jobs = new ArrayList<String>();
	String currentJob = ti.getCurrent(this.at);
	jobs = ti.getCurrentList(this.at);
	for (String one : jobs) {
	    if (one.equalsIgnoreCase(currentJob)) {
		if (jobs.indexOf(one) == jobs.size() - 1) {
		    return jobs.get(0);
		} else {
		    return jobs.get(jobs.indexOf(one) + 1);
		}
	    }
	}
	return jobs.get(0);
    }

    /**
     * Mirror of GetNextJob: wraps from the first job to the last, and a missing current job yields
     * the first.
     */
    private String GetPrevJob(TradeOffer ti) {
	String job = "";
	List<String> jobs = new ArrayList<String>();
	String currentJob = ti.getCurrent(this.at);
	jobs = ti.getCurrentList(this.at);
	for (String one : jobs) {
	    if (one.equalsIgnoreCase(currentJob)) {
		if (jobs.indexOf(one) == 0) {
		    return jobs.get(jobs.size() - 1);
		} else {
		    return jobs.get(jobs.indexOf(one) - 1);
		}
	    }
	}
	return jobs.get(0);
    }

    /**
     * Keeps only the giver's jobs whose exact names the receiver also has, each starting at 0.0.
     * Without the plugin, or on an exception, it returns whatever was built so far.
     */
    private HashMap<String, Double> GetJobsMap(Player first, Player second) {
	HashMap<String, Double> jobMap = new HashMap<String, Double>();
	HashMap<String, Boolean> secondPlayerJobs = new HashMap<String, Boolean>();
	if (!plugin.isPresent(at)) {
	    return jobMap;
	}
	try {
	    JobsPlayer firstPlayer = Jobs.getPlayerManager().getJobsPlayer(first);
	    JobsPlayer secondPlayer = Jobs.getPlayerManager().getJobsPlayer(second);

	    for (JobProgression oneProg : secondPlayer.getJobProgression()) {
		secondPlayerJobs.put(oneProg.getJob().getName(), false);
	    }

	    for (JobProgression oneProg : firstPlayer.getJobProgression()) {
		if (secondPlayerJobs.containsKey(oneProg.getJob().getName())) {
		    jobMap.put(oneProg.getJob().getName(), 0.0);
		}
	    }

	} catch (Exception e) {

	}
	return jobMap;
    }

    /**
     * One line per job with a positive offer, including its tax string, joined by the plugin's
     * locale manager.
     */
    private String GetExpList(TradeOffer ti) {
	HashMap<String, Double> map = ti.getOfferMap(this.at);
	List<String> list = new ArrayList<String>();

	for (Map.Entry<String, Double> e : map.entrySet()) {
	    if (e.getValue() > 0) {
		String jobName = e.getKey();
		String taxes = plugin.getUtil().GetTaxesString(this.at, e.getValue());

		list.add("&e" + jobName + ": &6" + e.getValue() + "exp " + taxes);
	    }
	}
	return plugin.getLM().ToString(list);
    }

    /**
     * Accepts every trade map without inspecting it.
     */
    @Override
    public boolean isLegit(TradeMap tm) {
	return true;
    }

    /**
     * For each job with a positive offer, the full amount is taken from the giver before taxes;
     * only the taxed amount is given, and it is also written back into the offer map. Returns true
     * only if at least one job moved exp.
     */
    @Override
    public boolean finish(TradeOffer ti) {

	Player receiver = ti.getP2();
	Player giver = ti.getP1();
	String message = "";
	HashMap<String, Double> GotExp = new HashMap<String, Double>();
	for (String key : ti.getOfferMap(this.at).keySet()) {
	    Double wantExp = ti.getOfferMap(this.at).get(key);
	    if (wantExp > 0) {
		JobsTakeFromPlayer(giver, key, wantExp);
		Double realExp = plugin.getUtil().CheckTaxes(this.at, wantExp);
		ti.setOffer(this.at, key, realExp);
		JobsGiveToPlayer(receiver, key, realExp);
		GotExp.put(key, realExp);

		message = message + plugin.getMessage(this.at, "GotList", "[job]", key, "[amount]", realExp);
	    }
	}

	if (message != "") {
	    message = ChatColor.translateAlternateColorCodes('&', message);
	    if (receiver != null) {
		receiver.sendMessage(plugin.getMsg(LC.info_prefix) + plugin.getMessage(this.at, "Got", "[list]", message));
	    }
	    return true;
	}
	return false;
    }

    /**
     * Reports the taxed amount per job with a positive offer under this mode's key, leaving the
     * offer map unchanged.
     */
    @Override
    public void getResults(TradeOffer ti, TradeResults tr) {
	HashMap<String, Double> map = new HashMap<String, Double>();
	for (String jobName : ti.getOfferMap(this.at).keySet()) {
	    Double wantExp = ti.getOfferMap(this.at).get(jobName);
	    if (wantExp > 0) {
		map.put(jobName, plugin.getUtil().CheckTaxes(this.at, wantExp));
	    }
	}
	tr.add(this.at, map);
    }
}
