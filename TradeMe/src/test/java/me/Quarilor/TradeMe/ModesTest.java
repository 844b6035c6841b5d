/*
 * Exercises each non-item offer mode (Jobs points, mcMMO exp, MMOCore attribute and skill points,
 * BeastTokens) from button clicks, through the figures shown on the buttons, to the balances after
 * completion. ALICE_DATA and BOB_DATA extend the base player blocks with a balance for every mode.
 * text() flattens a button's name and lore into one " | "-separated line with colour codes
 * removed, and slot() applies it to a slot of a player's open window. Config overrides set before
 * start() change taxes, limits and number formatting.
 */
package me.Quarilor.TradeMe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.List;

import com.gamingmesh.jobs.Jobs;
import com.gmail.nossr50.api.ExperienceAPI;

import me.mraxetv.beasttokens.api.BeastTokensAPI;

import net.Indyuce.mmocore.api.player.PlayerData;

import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ModesTest extends ServerTest {
	/**
	 * Alice has 500 Jobs points, Acrobatics at level 5 with 10 exp, 10 attribute and 5 skill
	 * points, and 1000 tokens. Bob has 200 points, level 1 with 0 exp, 3 attribute and 1 skill
	 * point, and 250 tokens.
	 */
	static final String ALICE_DATA = ALICE + "    jobpoints: 500\n    mcmmo: {Acrobatics: {level: 5, xp: 10}}\n    mmocore: {attributes: 10, skills: 5}\n    tokens: 1000\n";
	static final String BOB_DATA = BOB + "    jobpoints: 200\n    mcmmo: {Acrobatics: {level: 1, xp: 0}}\n    mmocore: {attributes: 3, skills: 1}\n    tokens: 250\n";

	private static String text(ItemStack item) {
		// "§." removes each section sign together with the colour code that follows it. The lore
		// lines are joined after the display name with " | ".
		return (item.getItemMeta().getDisplayName() + " | " + String.join(" | ", item.getItemMeta().getLore())).replaceAll("§.", "");
	}

	private static String slot(String name, int slot) {
		return text(player(name).getOpenInventory().getTopInventory().getItem(slot));
	}

	private static double points(String name) {
		// Looks up the player's current Jobs points by UUID through the Jobs points data.
		return Jobs.getPlayerManager().getPointsData().getPlayerPointsInfo(player(name).getUniqueId()).getCurrentPoints();
	}

	@Test
	void jobsPointsMoveLessTaxes() throws IOException {
		// With both taxes on, the fixed part comes off first and the percentage is taken of the
		// remainder. For 200 offered: 200 - 10 = 190, 10% of 190 = 19, so 171 arrives, matching
		// the button text.
		config.put("Taxes.JobsPoints.Fixed.Use", true);
		config.put("Taxes.JobsPoints.Fixed.Amount", 10);
		config.put("Taxes.JobsPoints.Percentage.Use", true);
		config.put("Taxes.JobsPoints.Percentage.Amount", 10);
		start(ALICE_DATA, BOB_DATA, "");
		openTrade();
		// Each click on 46 adds 100, giving 200. The tick pushes the new offer into Bob's view.
		List<String> out = run("Alice click 46", "Alice click 46", "tick");
		assertPrinted(out, "[Bob|bar] Alice has changed their Jobs points offer to: 200", "[Bob|title] Offered 200 Jobs points");
		assertEquals("Alice's JP offer | Curent JP offer: 200.0 After taxes: 171.0  | Taxes: 10.0 fixed and 10% (19.0) | Alice will be left with 300 points | You will be at 370 points",
			slot("Bob", 41));
		out = confirmBoth();
		assertPrinted(out, "[Bob] [TradeMe] You have received 171.0 Jobs points", "[Bob] [TradeMe] You got: 171.0 Jobs points");
		// Alice pays the full 200 (500 - 200 = 300), while Bob receives only the taxed 171 (200 +
		// 171 = 371).
		assertEquals(300, points("Alice"));
		assertEquals(371, points("Bob"));
	}

	@Test
	void mcMMOExpMovesPerSkill() throws IOException {
		start(ALICE_DATA, BOB_DATA, "");
		openTrade();
		run("Alice click 37");
		assertEquals("McMMO Exp increment by 1.0", slot("Alice", 45).split(" \\| ")[0]);
		// Cycling the skill selector on 37 and adding at 46 leaves an offer of 100 exp on
		// Acrobatics.
		run("Alice click 37", "Alice click 37 right", "Alice click 46", "tick");
		assertEquals("Toggle to McMMO exp offer | Current skill: Acrobatics | Click again to switch to another | Curent exp offer: 100.0 |  | Total McMMO offer | Acrobatics: 100.0exp  | Middle click to switch to the next mode",
			slot("Alice", 37));
		assertEquals("Alice's McMMO exp offer | Total McMMO offer | Acrobatics: 100.0exp ", slot("Bob", 41));
		assertPrinted(confirmBoth(), "[Bob] [TradeMe] You have received McMMO exp for: Acrobatics -> 100.0 Exp, ");
		// Alice had 10 exp into level 5. Taking 100 drops her to level 4 with 1010 exp, so this
		// curve puts the level 4 to 5 step at 1100 exp. Bob stays at level 1 with 100 exp.
		assertEquals(4, ExperienceAPI.getLevel(player("Alice"), "Acrobatics"));
		assertEquals(1010, ExperienceAPI.getXP(player("Alice"), "Acrobatics"));
		assertEquals(1, ExperienceAPI.getLevel(player("Bob"), "Acrobatics"));
		assertEquals(100, ExperienceAPI.getXP(player("Bob"), "Acrobatics"));
	}

	@Test
	void mcMMOLevelsCoveredUpToTheSearchBoundAreKept() throws IOException {
		// Alice has 500 exp at level 0 and Bob has 1000 exp at level 1, so an offer of 100 carries
		// Bob across a level boundary.
		start(ALICE_DATA.replace("{level: 5, xp: 10}", "{level: 0, xp: 500}"), BOB_DATA.replace("{level: 1, xp: 0}", "{level: 1, xp: 1000}"), "");
		openTrade();
		run("Alice click 37", "Alice click 46");
		// Lore entry 7 is the receiver preview: 1000 + 100 exp crosses one level and leaves 60.
		// The final state below must agree with it.
		assertEquals("Target player will be at 2 and have 60.0 exp", slot("Alice", 46).split(" \\| ")[7]);
		confirmBoth();
		assertEquals(2, ExperienceAPI.getLevel(player("Bob"), "Acrobatics"));
		assertEquals(60, ExperienceAPI.getXP(player("Bob"), "Acrobatics"));
	}

	@Test
	void mmoCoreAttributePointsMoveUnlessGoneAtCompletion() throws IOException {
		start(ALICE_DATA, BOB_DATA, "");
		openTrade();
		// 38 selects MMO attribute points, and a shift-click on the increment-1 button adds ten
		// times that, offering all 10.
		run("Alice click 38", "Alice click 45 shift", "tick");
		assertEquals("Alice's MMO attributes offer | Curent MMO attributes offer: 10  | Alice will be left with 0 points | You will be at 13 points", slot("Bob", 41));
		run("Alice click 27", "Bob click 27", "tick 20");
		// Lowering Alice to 5 points after both accepted, 20 ticks into the countdown, makes the
		// completion check refuse the trade, so Bob keeps his 3.
		PlayerData.get(player("Alice")).setAttributePoints(5);
		assertPrinted(run("tick 100"), "[Bob] [TradeMe] Alice doesn't have enough MMO attribute points!");
		assertEquals(3, PlayerData.get(player("Bob")).getAttributePoints());
		// Five right-clicks each take one point off the offer, leaving 5 to match what Alice now
		// has: Alice ends at 0, Bob at 3 + 5 = 8.
		run("Alice click 45 right", "Alice click 45 right", "Alice click 45 right", "Alice click 45 right", "Alice click 45 right");
		confirmBoth();
		assertEquals(0, PlayerData.get(player("Alice")).getAttributePoints());
		assertEquals(8, PlayerData.get(player("Bob")).getAttributePoints());
	}

	@Test
	void mmoCoreSkillPointsMoveUnlessGoneAtCompletion() throws IOException {
		start(ALICE_DATA, BOB_DATA, "");
		openTrade();
		// Alice offers 3 skill points and Bob offers 1. Zeroing Bob's points mid-countdown makes
		// completion fail on his side.
		run("Alice click 39", "Alice click 45", "Alice click 45", "Alice click 45", "Bob click 39", "Bob click 45");
		run("Alice click 27", "Bob click 27", "tick 20");
		PlayerData.get(player("Bob")).setSkillPoints(0);
		assertPrinted(run("tick 100"), "[Alice] [TradeMe] Bob doesn't have enough MMO skill points!");
		// Removing Bob's single point lets Alice's 3 go through: Alice 5 - 3 = 2, Bob 0 + 3 = 3.
		run("Bob click 45 right");
		assertPrinted(confirmBoth(), "[Bob] [TradeMe] You have received 3 MMO skill points");
		assertEquals(2, PlayerData.get(player("Alice")).getSkillPoints());
		assertEquals(3, PlayerData.get(player("Bob")).getSkillPoints());
	}

	@Test
	void beastTokensMove() throws IOException {
		// The third block sets the BeastTokens maximum high enough not to limit this trade.
		start(ALICE_DATA, BOB_DATA, "BeastTokens: {max: 100000}\n");
		openTrade();
		// Four middle clicks cycle the active mode from Jobs points to BeastTokens, whose toggle
		// sits at 39.
		run("Alice click 0 middle", "Alice click 0 middle", "Alice click 0 middle", "Alice click 0 middle");
		assertEquals("Toggle to BeastTokens offer", slot("Alice", 39).split(" \\| ")[0]);
		// 46 adds 100 tokens: Alice 1000 - 100 = 900, Bob 250 + 100 = 350.
		run("Alice click 46", "tick");
		assertEquals("Alice BeastTokens offer | Curent BeastTokens offer: 100.0  | Alice will be left with 900.0 tokens | You will be with 350.0 tokens", slot("Bob", 41));
		assertPrinted(confirmBoth(), "[Bob] [TradeMe] You have got 100.0 BeastTokens");
		assertEquals(900, BeastTokensAPI.getTokensManager().getTokens(player("Alice")));
		assertEquals(350, BeastTokensAPI.getTokensManager().getTokens(player("Bob")));
	}

	@Test
	void offersArePutBackToWhatTheGiverHasAndTheReceiverMayTake() throws IOException {
		start(ALICE_DATA, BOB_DATA, "BeastTokens: {max: 300}\n");
		openTrade();
		// A shift-click asks for ten times the increment, more than Alice's 500 points, so the
		// offer is clamped to 500. Each following check clamps to what the giver holds in that
		// mode.
		assertPrinted(run("Alice click 46 shift"), "[Alice] [TradeMe] You dont have enough Jobs points! Amount was set to maximum you can trade: 500.0");
		assertPrinted(run("Alice click 37", "Alice click 47 shift"), "[Alice] [TradeMe] You dont have enough exp! Amount was set to maximum you can trade: 5310.0");
		assertPrinted(run("Alice click 38", "Alice click 46"), "[Alice] [TradeMe] You dont have enough MMO attribute points! Amount was set to maximum you can trade: 10");
		// With a token cap of 300 and Bob at 250, Bob may receive only 300 - 250 = 50, so the
		// receiver's limit clamps the offer.
		assertPrinted(run("Alice click 0 middle", "Alice click 0 middle", "Alice click 46"),
			"[Alice] [TradeMe] Player cant get over 300.0 tokens! Amount was set to maximum he may receive: 50.0");
		stop();
		// A level cap of 5 limits how much exp Bob, at level 1, may receive.
		config.put("McMMO.MaxLevel", 5);
		start(ALICE_DATA, BOB_DATA, "");
		openTrade();
		assertPrinted(run("Alice click 37", "Alice click 47"), "[Alice] [TradeMe] Player cant receive that many levels! Amount was set to maximum he may receive: 4280.0");
		// Without a BeastTokens maximum, the shift-click offer is clamped only by Alice's 1000
		// tokens.
		assertPrinted(run("Alice click 0 middle", "Alice click 0 middle", "Alice click 0 middle", "Alice click 47 shift"),
			"[Alice] [TradeMe] Don't have enough tokens! Amount was set to maximum you can trade: 1000.0");
	}

	@Test
	void amountsAreShownAsNumbersShortNamesSets() throws IOException {
		start();
		openTrade();
		// By default the 10,000 increment is shortened with one decimal as 10.0k.
		assertEquals("JP increment by 10.0k", slot("Alice", 47).split(" \\| ")[0]);
		stop();
		config.put("Numbers.ShortNames.Show2Numbers", false);
		start();
		openTrade();
		// Without the second digit, the 1,000,000 increment on 48 reads 1m.
		assertEquals("JP increment by 1m", slot("Alice", 48).split(" \\| ")[0]);
		stop();
		config.put("Numbers.ShortNames.Enabled", false);
		start();
		openTrade();
		// With short names off, the full number is printed with a thousands separator.
		assertEquals("JP increment by 10,000", slot("Alice", 47).split(" \\| ")[0]);
	}

	@Test
	void mcMMOLevelsFollowTheFormulaOfItsExperienceFile() throws IOException {
		// The top-level block gives mcMMO an exponential curve in its experience settings, which
		// the exp previews and transfers must follow.
		start(ALICE_DATA, BOB_DATA, "mcMMO: {experience: {Experience_Formula: {Curve: EXPONENTIAL, Exponential_Values: {base: 2000, multiplier: 0.1, exponent: 1.8}}}}\n");
		openTrade();
		run("Alice click 37", "Alice click 46");
		// Taking 100 from 10 exp at level 5 leaves level 4 with 1911, so this curve puts the level
		// 4 to 5 step at 2001 exp. The final levels below match the preview.
		assertEquals("McMMO Exp increment by 100.0 | Left click to add | Right click to take | Hold shift to increase 10 times | Maximum available: 10.01k | Current exp offer: 100.0  | "
			+ "You will be left with 4 level and 1911.0 exp | Target player will be at 1 and have 100.0 exp", slot("Alice", 46));
		confirmBoth();
		assertEquals(4, ExperienceAPI.getLevel(player("Alice"), "Acrobatics"));
		assertEquals(1911, ExperienceAPI.getXP(player("Alice"), "Acrobatics"));
		assertEquals(1, ExperienceAPI.getLevel(player("Bob"), "Acrobatics"));
		assertEquals(100, ExperienceAPI.getXP(player("Bob"), "Acrobatics"));
	}
}
