/*
 * Drives the trade window through scripted clicks and ticks. It covers offers mirrored into the
 * partner's window on the next tick, the exchange after both confirm and the countdown ends, and
 * items returned when a player closes the window or a new trade replaces an open one. It also
 * covers mode switching, blocked items, the locked quick bar, full inventories, acceptance reset
 * on change, and a layout that follows the number of modes. Top-window slots are 0 to 53, raw slot
 * 81 is hotbar slot 0, and offers in own slot 0 appear at the partner's slot 5.
 */
package me.Quarilor.TradeMe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.Quarilor.TradeMe.Events.TradeEndEvent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class WindowTest extends ServerTest {

	private static Inventory window(String name) {
		// The top inventory is the trade window, and the bottom one is the player's own inventory.
		return player(name).getOpenInventory().getTopInventory();
	}

	private static void assertNoWindow(String name) {
		// A player without an open window still has a view, whose title is the crafting container.
		assertEquals("container.crafting", player(name).getOpenInventory().getTitle());
	}

	private static String name(ItemStack item) {
		return item.getItemMeta().getDisplayName().replaceAll("§.", "");
	}

	@Test
	void offeredItemsShowInThePartnersWindow() throws IOException {
		start();
		openTrade();
		run("Alice click 81", "Alice click 0");
		// The partner's copy is refreshed on the next tick, not by the click itself.
		assertNull(window("Bob").getItem(5));
		run("tick");
		assertEquals(new ItemStack(Material.DIAMOND, 16), window("Bob").getItem(5));
		run("Bob click 81 shift", "tick");
		// Bob's shift-click puts his iron in his own slot 0, and Alice sees it at her slot 5.
		assertEquals(Material.IRON_INGOT, window("Bob").getItem(0).getType());
		assertEquals(Material.IRON_INGOT, window("Alice").getItem(5).getType());
	}

	@Test
	void bothConfirmAndTheItemsChangeHands() throws IOException {
		start();
		openTrade();
		run("Alice click 81", "Alice click 0", "Bob click 81 shift");
		List<String> out = confirmBoth();
		assertPrinted(out, "[Bob] [TradeMe] The trade with Alice is done.", "[Bob] [TradeMe] You got: 16 x Diamond", "[Alice] [TradeMe] You got: 32 x Iron Ingot");
		assertTrue(player("Alice").getInventory().contains(Material.IRON_INGOT));
		assertFalse(player("Alice").getInventory().contains(Material.DIAMOND));
		assertEquals(new ItemStack(Material.DIAMOND, 16), player("Bob").getInventory().getItem(0));
		assertFalse(player("Bob").getInventory().contains(Material.IRON_INGOT));
		assertNoWindow("Alice");
		assertNoWindow("Bob");
		// Completion removes the pair from the trade map.
		assertTrue(TradeMe.getInstance().getUtil().TradeMap.isEmpty());
	}

	/**
	 * Records each ended trade as "first second" in order, so a test can check how many ends fired
	 * and for which pair.
	 */
	public static class EndListener implements Listener {
		List<String> ended = new ArrayList<String>();

		@EventHandler
		public void onEnd(TradeEndEvent event) {
			ended.add(event.getPlayer1().getName() + " " + event.getPlayer2().getName());
		}
	}

	@Test
	void closingCancelsAndGivesEachTheirItemsBack() throws IOException {
		start();
		EndListener listener = new EndListener();
		Bukkit.getPluginManager().registerEvents(listener, TradeMe.getInstance());
		openTrade();
		// Both put their first stack in slot 0, and the tick makes Bob's iron visible to Alice
		// before Bob takes it back.
		run("Alice click 81", "Alice click 0", "Bob click 81", "Bob click 0", "Alice click 82 shift", "tick");
		assertEquals(Material.IRON_INGOT, window("Alice").getItem(5).getType());
		// Bob picks his iron back onto the cursor, so the close must return a cursor stack as well
		// as window contents.
		run("Bob click 0");
		List<String> out = run("Alice close");
		assertPrinted(out, "[Bob] [TradeMe] Alice cancelled the trade.", "[Alice] [TradeMe] You cancelled the trade.");
		// Exactly one end event fires for the cancelled trade.
		assertEquals(List.of("Alice Bob"), listener.ended);
		assertNoWindow("Bob");
		assertEquals(new ItemStack(Material.DIAMOND, 16), player("Alice").getInventory().getItem(0));
		assertEquals(new ItemStack(Material.IRON_INGOT, 32), player("Bob").getInventory().getItem(0));
		assertEquals(Material.AIR, player("Bob").getItemOnCursor().getType());
	}

	@Test
	void aSecondAcceptEndsTheOpenTradeFirst() throws IOException {
		// The extra gold stack in Alice's slot 5 is reached as raw slot 86 in the second trade.
		start(ALICE + "      - {slot: 5, type: GOLD_INGOT, amount: 7}\n", BOB, "");
		openTrade();
		run("Alice click 81", "Alice click 0");
		// Opening a new trade while one is open ends the first and returns Alice's diamonds to
		// slot 0.
		openTrade();
		assertEquals(new ItemStack(Material.DIAMOND, 16), player("Alice").getInventory().getItem(0));
		run("Alice click 86", "Alice click 0");
		assertPrinted(run("Alice close"), "[Bob] [TradeMe] Alice cancelled the trade.");
		assertTrue(player("Alice").getInventory().contains(Material.GOLD_INGOT));
		assertNoWindow("Bob");
	}

	@Test
	void withdrawnModeOffersLeaveThePartnersView() throws IOException {
		start(ALICE + "    jobpoints: 500\n    jobs: {Miner: {level: 3, exp: 40}}\n    mmocore: {attributes: 10, skills: 5}\n    tokens: 1000\n" + JobsPetResidenceTest.REX,
			BOB + "    jobs: {Miner: {level: 1, exp: 0}}\n", JobsPetResidenceTest.JOBS + JobsPetResidenceTest.PLOTS);
		openTrade();
		// Alice offers in several modes by toggling with middle clicks and adding with 45 and 46,
		// ending with 100 BeastTokens.
		run("Alice click 46", "Alice click 0 middle", "Alice click 46", "Alice click 0 middle", "Alice click 0 middle", "Alice click 45", "Alice click 45 right",
			"Alice click 0 middle", "Alice click 45", "Alice click 45 right", "Alice click 0 middle", "Alice click 45", "Alice click 0 middle", "Alice click 45",
			"Alice click 0 middle", "Alice click 46", "tick");
		assertEquals("Alice BeastTokens offer", name(window("Bob").getItem(52)));
		// Withdrawing one mode's offer with a right-click moves the BeastTokens display from 52 to
		// 51 and blanks 52, so the partner's offer displays stay packed.
		run("Alice click 0 middle", "Alice click 46 right", "tick");
		assertEquals("Alice BeastTokens offer", name(window("Bob").getItem(51)));
		assertEquals(" ", name(window("Bob").getItem(52)));
	}

	@Test
	void lockedItemFieldsAreNotHandedOut() throws IOException {
		// With item trading off, the offer fields are locked. Closing must not put the locking
		// items into either inventory.
		config.put("Modes.Item", false);
		plugins = "[BeastTokens]";
		start();
		openTrade();
		run("Alice close");
		assertFalse(player("Alice").getInventory().contains(Material.BARRIER));
		assertFalse(player("Bob").getInventory().contains(Material.BARRIER));
	}

	@Test
	void middleClickSwitchesTheModeAndSoundsComeFromConfig() throws IOException {
		// The sound name comes from config and shows in output as a sound line for the clicking
		// player.
		config.put("Sounds.switchMode", "ENTITY_VILLAGER_YES");
		start();
		openTrade();
		assertEquals("JP increment by 1.0", name(window("Alice").getItem(45)));
		assertPrinted(run("Alice click 0 middle"), "[Alice|sound] ENTITY_VILLAGER_YES");
		assertEquals("McMMO Exp increment by 1.0", name(window("Alice").getItem(45)));
		assertEquals("Toggle to Jobs Points offer", name(window("Alice").getItem(36)));
		// Four middle clicks from the start reach BeastTokens. Bob's window still shows Jobs
		// points, so the mode is chosen per player.
		run("Alice click 0 middle", "Alice click 0 middle", "Alice click 0 middle");
		assertEquals("BeastTokens increment by 1.0", name(window("Alice").getItem(45)));
		assertEquals("Toggle to BeastTokens offer", name(window("Alice").getItem(39)));
		assertEquals("JP increment by 1.0", name(window("Bob").getItem(45)));
	}

	@Test
	void blockedMaterialLoreAndNbtAreRefusedUnlessBypassed() throws IOException {
		// Blocks for a bedrock block, a paper with a soulbound lore line and an apple with an NBT
		// tag, in hotbar slots 1 to 3 (raw 82 to 84).
		String items = "      - {slot: 1, type: BEDROCK, amount: 1}\n      - {slot: 2, type: PAPER, amount: 1, lore: ['&7A soulbound note']}\n"
			+ "      - {slot: 3, type: APPLE, amount: 1, nbt: {QuestItem: 1}}\n";
		start(ALICE + items, BOB, "");
		openTrade();
		for (int slot = 82; slot <= 84; slot++) {
			List<String> out = run("Alice click " + slot + " shift");
			assertPrinted(out, "[Alice|bar] This item cannot be traded!", "[Alice|title] This item cannot be traded!");
		}
		assertNull(window("Alice").getItem(0));
		// After 20 ticks the title line shows the window title again instead of the refusal.
		assertPrinted(run("tick 20"), "[Alice|title] Alice                    Bob");
		stop();
		// The three item bypass permissions let every one of those stacks into the window.
		start(ALICE.replace("[trademe.trade]", "[trademe.trade, trademe.itembypass, trademe.itemlorebypass, trademe.itemnbtbypass]") + items, BOB, "");
		openTrade();
		run("Alice click 82 shift", "Alice click 83 shift", "Alice click 84 shift");
		assertEquals(Material.BEDROCK, window("Alice").getItem(0).getType());
		assertEquals(Material.APPLE, window("Alice").getItem(2).getType());
	}

	@Test
	void lockedQuickBarCannotBeClicked() throws IOException {
		config.put("Trade.LockQuickBar", true);
		start();
		openTrade();
		// With the quick bar locked, clicking hotbar slot 81 picks nothing up, so the cursor stays
		// empty and the diamonds stay in slot 0.
		run("Alice click 81", "Alice click 62");
		assertEquals(Material.AIR, player("Alice").getItemOnCursor().getType());
		assertEquals(Material.DIAMOND, player("Alice").getInventory().getItem(0).getType());
	}

	@Test
	void fullInventoryRefusesTheConfirmAndTheExchange() throws IOException {
		StringBuilder full = new StringBuilder();
		// Fills Bob's slots 1 to 35 with dirt, so only slot 0, which holds his iron, can ever free
		// up.
		for (int slot = 1; slot < 36; slot++)
			full.append("      - {slot: " + slot + ", type: DIRT, amount: 64}\n");
		start(ALICE + "      - {slot: 1, type: APPLE, amount: 5}\n", BOB + full, "");
		openTrade();
		run("Alice click 81", "Alice click 0", "Alice click 82 shift");
		// Two offered stacks cannot fit into Bob's inventory, so the accept is refused and the
		// button stays unaccepted.
		assertPrinted(run("Alice click 27"), "[Alice|bar] Bob's inventory is too full for this trade!");
		assertEquals("Click to accept the trade", name(window("Alice").getItem(27)));
		assertPrinted(run("Bob click 27"), "[Bob|bar] Your inventory is too full for this trade!");
		// Alice takes her apples back and Bob offers his iron, freeing exactly one slot for the
		// diamonds. Both accept, and the countdown begins.
		run("Alice click 1 shift", "Bob click 81 shift", "Alice click 27", "Bob click 27", "tick 20");
		// Filling the freed slot mid-countdown makes the completion check refuse, and the diamonds
		// stay in Alice's window.
		player("Bob").getInventory().addItem(new ItemStack(Material.STONE, 64));
		List<String> out = run("tick 100");
		assertPrinted(out, "[Alice] [TradeMe] Bob's inventory is too full for this trade!", "[Bob] [TradeMe] Your inventory is too full for this trade!");
		assertEquals("Click to accept the trade", name(window("Alice").getItem(27)));
		assertEquals(Material.DIAMOND, window("Alice").getItem(0).getType());
	}

	@Test
	void changeAfterAcceptingTakesTheAcceptanceBack() throws IOException {
		start();
		openTrade();
		run("Alice click 27");
		assertEquals("Your partner accepted", name(window("Bob").getItem(32)));
		run("Bob click 81", "Bob click 0");
		// Any change by either player clears an earlier acceptance and resets both status buttons.
		assertFalse(TradeMe.getInstance().getUtil().getTradeInfo(player("Alice")).isAccepted());
		assertEquals("Click to accept the trade", name(window("Alice").getItem(27)));
		assertEquals("Waiting for your partner", name(window("Bob").getItem(32)));
	}

	@Test
	void confirmOrCloseDuringTheCountdownCancelsIt() throws IOException {
		start();
		openTrade();
		run("Alice click 81", "Alice click 0", "Alice click 27", "Bob click 27", "tick 20");
		// Twenty ticks into the countdown the separator at slot 4 reads Trading....
		assertEquals("Trading...", name(window("Alice").getItem(4)));
		// A second click on accept during the countdown cancels it, plays the no sound for the
		// partner and clears the separator.
		List<String> out = run("Bob click 27");
		assertPrinted(out, "[Alice|sound] ENTITY_VILLAGER_NO");
		assertEquals("Click to accept the trade", name(window("Bob").getItem(27)));
		assertEquals("", name(window("Alice").getItem(4)).trim());
		run("tick 200");
		assertEquals(Material.DIAMOND, window("Alice").getItem(0).getType());
		assertFalse(player("Bob").getInventory().contains(Material.DIAMOND));
		// Closing during a restarted countdown cancels it too, and Alice gets her diamonds back
		// while Bob receives none.
		run("Alice click 27", "Bob click 27", "tick 20", "Alice close", "tick 200");
		assertEquals(new ItemStack(Material.DIAMOND, 16), player("Alice").getInventory().getItem(0));
		assertFalse(player("Bob").getInventory().contains(Material.DIAMOND));
	}

	@Test
	void windowSizeFollowsTheNumberOfModes() throws IOException {
		// With no other plugins only the item mode remains, so the window is smaller, the accept
		// button moves to 45 and 39 is an offer slot.
		plugins = "[]";
		start();
		openTrade();
		run("Alice click 81", "Alice click 39");
		assertEquals("Click to accept the trade", name(window("Alice").getItem(45)));
		run("Alice click 45", "Bob click 45", "tick 100");
		// The diamonds go to Bob's slot 1 because his iron still occupies slot 0.
		assertEquals(new ItemStack(Material.DIAMOND, 16), player("Bob").getInventory().getItem(1));
		stop();
		plugins = "[BeastTokens]";
		start();
		openTrade();
		// With one extra mode, the accept button sits at 36 and a BeastTokens row takes 45, while
		// 30 is still an offer slot.
		assertEquals("Click to accept the trade", name(window("Alice").getItem(36)));
		assertEquals("BeastTokens increment by 1.0", name(window("Alice").getItem(45)));
		run("Alice click 81", "Alice click 30", "Alice click 36", "Bob click 36", "tick 100");
		assertEquals(new ItemStack(Material.DIAMOND, 16), player("Bob").getInventory().getItem(1));
	}
}
