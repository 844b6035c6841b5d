/*
 * Runs whole trades between two test players with the Jobs, MyPet and Residence modes. Each test
 * sets plugins and starts from YAML player and plug-in data built from the constants below. A test
 * opens a trade, drives it with slot clicks and ticks, then checks what the windows show, what is
 * printed, and the state the plug-ins are left in after both players confirm.
 */
package me.Quarilor.TradeMe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import com.bekvon.bukkit.residence.Residence;
import com.gamingmesh.jobs.Jobs;
import com.gamingmesh.jobs.container.JobProgression;

import de.Keyle.MyPet.MyPetApi;
import de.Keyle.MyPet.api.entity.MyPet;

import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class JobsPetResidenceTest extends ServerTest {
	/**
	 * The asserted numbers below fit a need of base plus step times (level - 1) to leave each
	 * level. Miner level 3 with 40 exp then holds 100 + 120 + 40 = 260, and Woodcutter level 4
	 * with 25 exp can take 50 + 30 - 25 = 55 before reaching level 5.
	 */
	static final String JOBS = "Jobs:\n  Miner: {maxLevel: 50, base: 100, step: 20}\n  Woodcutter: {maxLevel: 5, base: 50, step: 10}\n";
	static final String ALICE_JOBS = ALICE + "    jobs: {Miner: {level: 3, exp: 40}, Woodcutter: {level: 2, exp: 10}}\n";
	static final String BOB_JOBS = BOB + "    jobs: {Miner: {level: 1, exp: 0}, Woodcutter: {level: 4, exp: 25}}\n";
	/**
	 * Indented to sit inside a player's entry, so it is appended to ALICE or BOB.
	 */
	static final String REX = "    pet: {name: Rex, type: Wolf, level: 3, exp: 120, health: 20, maxhealth: 20, damage: 4, hunger: 100}\n";
	/**
	 * AliceHome spans -5 to 4 on each axis, which is 10 blocks, so its 1000 blocks cost 500.0 at
	 * 0.5 a block. AliceShop is 2 by 2 by 2, which is 8 blocks costing 4.0.
	 */
	static final String PLOTS = "Residence:\n  groups:\n    default: {maxZones: 2, costPerBlock: 0.5}\n  residences:\n"
		+ "    AliceHome: {owner: Alice, world: world, min: [-5, 60, -5], max: [4, 69, 4]}\n    AliceShop: {owner: Alice, world: world, min: [30, 60, 30], max: [31, 61, 31]}\n";

	private static String text(String name, int slot) {
		ItemStack item = player(name).getOpenInventory().getTopInventory().getItem(slot);
		// Joins the display name and lore with " | " and removes each § colour code with the
		// character after it, so the assertions compare plain text.
		return (item.getItemMeta().getDisplayName() + " | " + String.join(" | ", item.getItemMeta().getLore())).replaceAll("§.", "");
	}

	private static String job(String name, String job) {
		JobProgression prog = Jobs.getPlayerManager().getJobsPlayer(player(name)).getJobProgression(Jobs.getJob(job));
		// Experience is a double, so the result reads like "2 60.0".
		return prog.getLevel() + " " + prog.getExperience();
	}

	@Test
	void jobsExpMovesInASharedJobAndLevelsAreRecomputed() throws IOException {
		plugins = "[Jobs]";
		start(ALICE_JOBS, BOB_JOBS, JOBS);
		openTrade();
		run("Alice click 37", "Alice click 37", "Alice click 45", "Alice click 45", "Alice click 45", "Alice click 45", "Alice click 45", "Alice click 37");
		// The second argument shows the actual text when the check fails.
		assertTrue(text("Alice", 37).startsWith("Toggle to Jobs exp offer | Current job: Miner |"), text("Alice", 37));
		run("Alice click 46", "tick");
		// Giving 100 of Alice's 260 Miner exp leaves 160, which is level 2 with 60 exp; Bob's
		// level 1 with 0 exp plus 100 is exactly level 2.
		assertEquals("Jobs Exp increment by 100.0 | Left click to add | Right click to take | Hold shift to increase 10 times | Maximum available: 260 | Current Jobs exp offer: 100.0  | "
			+ "You will be left with 2 levels and 60 exp | Target player will be at 2 and have 0 exp", text("Alice", 46));
		assertEquals("Alice's jobs exp offer | Total Jobs exp offer: | Miner: 100.0exp  | Woodcutter: 5.0exp ", text("Bob", 41));
		assertPrinted(confirmBoth(), "Miner -> 100.0 Exp, ", "Woodcutter -> 5.0 Exp, ");
		assertEquals("2 60.0", job("Alice", "Miner"));
		assertEquals("2 0.0", job("Bob", "Miner"));
		assertEquals("2 5.0", job("Alice", "Woodcutter"));
		// The 5 Woodcutter exp moves as well: 10 becomes 5 and 25 becomes 30, with no level
		// change.
		assertEquals("4 30.0", job("Bob", "Woodcutter"));
	}

	@Test
	void jobsExpIsCappedByTheGiversExpAndTheReceiversMaxLevel() throws IOException {
		plugins = "[Jobs]";
		start(ALICE_JOBS, BOB_JOBS, JOBS);
		openTrade();
		// Shift multiplies the step of 100 by 10, and 1000 is more than the 260 Alice holds.
		assertPrinted(run("Alice click 37", "Alice click 46 shift"), "[Alice] [TradeMe] You dont have enough exp! Amount was set to maximum you can trade: 260.0");
		// Bob's Woodcutter is at level 4 of at most 5, so the amount stops at what brings him to
		// level 5.
		assertPrinted(run("Alice click 37", "Alice click 46"), "[Alice] [TradeMe] Player cant get over level 5! Amount was set to maximum he may receive: 55.0");
	}

	@Test
	void petGoesToAPartnerWithoutOne() throws IOException {
		plugins = "[MyPet, BeastTokens]";
		start(ALICE + REX, BOB, "");
		openTrade();
		assertEquals("Currently offering Rex | Left click to initiate confirm", text("Alice", 45));
		assertPrinted(run("Alice click 45", "Alice click 45 right", "tick"), "[Bob|bar] Alice offered Rex to you");
		assertTrue(text("Bob", 41).startsWith("Alice's MyPet offer | Name: Rex | Type: Wolf |"), text("Bob", 41));
		assertPrinted(confirmBoth(), "[Bob] [TradeMe] You have got Rex pet");
		assertNull(MyPetApi.getMyPetManager().getMyPet(player("Alice")));
		assertEquals("Rex", MyPetApi.getMyPetManager().getMyPet(player("Bob")).getPetName());
	}

	@Test
	void petIsRefusedToAPartnerWithOneUnlessBothSwap() throws IOException {
		plugins = "[MyPet, BeastTokens]";
		start(ALICE + REX, BOB + REX.replace("Rex", "Max").replace("Wolf", "Ocelot"), "");
		openTrade();
		run("Alice click 45", "Alice click 45 right");
		// Only Alice offers and Bob already has Max, so the pet stays with her and both players
		// are told.
		assertPrinted(confirmBoth(), "[Alice] [TradeMe] Bob already have pet!", "[Bob] [TradeMe] Bob already have pet!");
		assertEquals("Rex", MyPetApi.getMyPetManager().getMyPet(player("Alice")).getPetName());
		// Once Bob offers Max as well, the two pets swap.
		run("Bob click 45", "Bob click 45 right");
		confirmBoth();
		assertEquals("Max", MyPetApi.getMyPetManager().getMyPet(player("Alice")).getPetName());
		assertEquals("Rex", MyPetApi.getMyPetManager().getMyPet(player("Bob")).getPetName());
	}

	@Test
	void aPetGoneDuringTheTradeIsNeitherConfirmedNorShownNorMoved() throws IOException {
		plugins = "[MyPet, BeastTokens]";
		start(ALICE + REX, BOB, "");
		openTrade();
		MyPet rex = MyPetApi.getMyPetManager().getMyPet(player("Alice"));
		run("Alice click 45");
		// The pet is deactivated after the offer has started and before it is confirmed.
		MyPetApi.getMyPetManager().deactivateMyPet(MyPetApi.getPlayerManager().getMyPetPlayer(player("Alice")), false);
		List<String> out = run("tick", "Alice click 45 right", "tick");
		assertNotPrinted(out, "ERROR");
		// Without an active pet, the button shows the pet's UUID instead of its name.
		assertEquals("Currently offering " + rex.getUUID() + " | Left click to initiate confirm", text("Alice", 45));
		MyPetApi.getMyPetManager().activateMyPet(rex);
		run("Alice click 45", "Alice click 45 right");
		// In the second round, the pet disappears after Alice has confirmed her offer.
		MyPetApi.getMyPetManager().deactivateMyPet(MyPetApi.getPlayerManager().getMyPetPlayer(player("Alice")), false);
		out = run("Bob click 0", "tick");
		out.addAll(confirmBoth());
		assertNotPrinted(out, "ERROR");
		assertNull(MyPetApi.getMyPetManager().getMyPet(player("Bob")));
	}

	@Test
	void confirmedPlotsChangeOwnerUpToTheReceiversLimit() throws IOException {
		plugins = "[Residence, BeastTokens]";
		start(ALICE, BOB, PLOTS);
		openTrade();
		run("Alice click 45", "Alice click 45 right", "Alice click 36", "Alice click 45", "Alice click 45 right", "tick");
		assertEquals("Alice's residence offer | Full list of offer: | Residence: AliceHome | World: world | Size X: 10 Y: 10 Z: 10 | Total size: 1000 | Estimated cost: 500.0 | ----------------- | "
			+ "Residence: AliceShop | World: world | Size X: 2 Y: 2 Z: 2 | Total size: 8 | Estimated cost: 4.0 | -----------------", text("Bob", 41));
		// Both plots move, within the default group's maxZones of 2.
		assertPrinted(confirmBoth(), "[Bob] [TradeMe] You have got residence: AliceHome, AliceShop, ");
		assertEquals("Bob", Residence.getInstance().getResidenceManager().getByName("AliceHome").getOwner());
		assertEquals("Bob", Residence.getInstance().getResidenceManager().getByName("AliceShop").getOwner());
		stop();
		// Read by the next start, whose data adds a third plot.
		config.put("Residence.UseMaxLimit", true);
		start(ALICE, BOB, PLOTS + "    AliceTower: {owner: Alice, world: world, min: [60, 60, 60], max: [61, 61, 61]}\n");
		openTrade();
		run("Alice click 45", "Alice click 45 right", "Alice click 36", "Alice click 45", "Alice click 45 right");
		confirmBoth();
		assertEquals("Bob", Residence.getInstance().getResidenceManager().getByName("AliceShop").getOwner());
		openTrade();
		run("Alice click 45");
		// With UseMaxLimit on, the earlier trade has brought Bob to his limit, so no further
		// residence can be offered.
		assertPrinted(run("Alice click 45 right"), "[Alice] Sorry cant offer more residences, as Bob has reached max allowed limit!");
	}
}
