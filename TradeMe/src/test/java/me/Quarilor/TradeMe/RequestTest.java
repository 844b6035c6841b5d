/*
 * Covers the /trademe request and accept commands: who may ask whom, and what the window holds
 * once both agree. Each refusal rule (permission, combat timer, world, world group, blocked world,
 * distance, game mode, WorldGuard regions and Residence areas) is checked with assertRefused, and
 * its bypass permission or relaxed setting with assertSent. The server restarts between cases so
 * new config and player blocks take effect. Config keys persist in the inherited map across
 * restarts within one test, so later cases switch off or remove the keys of earlier ones.
 */
package me.Quarilor.TradeMe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

class RequestTest extends ServerTest {

	@Test
	void requestTellsBothPlayers() throws IOException {
		start();
		// Each request is answered with a message, whether it is sent, aimed at an offline player,
		// or aimed at the sender.
		assertPrinted(run("Alice /trademe Bob"), "[Alice] [TradeMe] Trade request sent to Bob.", "[Bob] [TradeMe] Alice wants to trade with you: /trademe accept Alice");
		assertPrinted(run("Alice /trademe Carol"), "[Alice] [TradeMe] Carol is not online.");
		assertPrinted(run("Alice /trademe Alice"), "[Alice] [TradeMe] You cannot trade with yourself.");
	}

	@Test
	void acceptOpensTheWindowForBoth() throws IOException {
		start();
		// Accepting when no request exists is refused by name.
		assertPrinted(run("Bob /trademe accept Alice"), "[Bob] [TradeMe] No trade request from Alice.");
		openTrade();
		for (String name : new String[] { "Alice", "Bob" }) {
			assertNotNull(player(name).getOpenInventory());
			String title = player(name).getOpenInventory().getTitle();
			assertTrue(title.contains("Alice") && title.contains("Bob"), title);
			Inventory window = player(name).getOpenInventory().getTopInventory();
			// Six rows of nine slots. The fixed slots checked below are the accept button at 27,
			// the partner status at 32, the separator at 4, the Jobs toggle at 36 and the
			// increment button at 45, while the first offer slot at 0 starts empty.
			assertEquals(54, window.getSize());
			assertEquals("§cClick to accept the trade", window.getItem(27).getItemMeta().getDisplayName());
			assertEquals("§eWaiting for your partner", window.getItem(32).getItemMeta().getDisplayName());
			assertEquals("§8 ", window.getItem(4).getItemMeta().getDisplayName());
			assertEquals("§2Toggle to Jobs Points offer", window.getItem(36).getItemMeta().getDisplayName());
			assertEquals("§2JP increment by §61.0", window.getItem(45).getItemMeta().getDisplayName());
			assertEquals(null, window.getItem(0));
		}
		// With colour codes removed, the title is both names separated by padding spaces.
		assertEquals("Alice                    Bob", player("Alice").getOpenInventory().getTitle().replaceAll("§.", ""));
	}

	/** Alice asks Bob; the request is refused with the message, or sent. */
	private void assertRefused(String message) {
		List<String> out = run("Alice /trademe Bob");
		assertPrinted(out, message);
		assertNotPrinted(out, "Trade request sent");
	}

	private void assertSent() {
		assertPrinted(run("Alice /trademe Bob"), "Trade request sent to Bob");
	}

	@Test
	void bothNeedTheTradePermission() throws IOException {
		// Without trademe.trade the sender gets the plain permission message. If only the target
		// lacks it, the plugin refuses with its own message.
		start(ALICE.replace("[trademe.trade]", "[]"), BOB, "");
		assertRefused("[Alice] You don't have permission!");
		stop();
		start(ALICE, BOB.replace("[trademe.trade]", "[]"), "");
		assertRefused("[Alice] [TradeMe] That player may not trade.");
	}

	@Test
	void combatTimerHoldsTheRequestBack() throws IOException {
		start();
		run("Alice hit Bob");
		assertRefused("[Alice] [TradeMe] Alice was in combat, wait 15 seconds.");
		// Sets every stored damage time to 30 days ago so the combat wait has passed. 30L keeps
		// the product in long: 30*24*3600*1000 = 2,592,000,000 would overflow an int.
		TradeMe.getInstance().getUtil().DamageTimer.replaceAll((id, time) -> System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
		assertSent();
		stop();
		// A non-combat time of 0 lets a request through right after a hit.
		config.put("Trade.NonCombatTime", 0);
		start();
		run("Bob hit Alice");
		assertSent();
	}

	@Test
	void worldRulesRefuseUnlessBypassed() throws IOException {
		String bobInNether = BOB.replace("world: world", "world: nether");
		// Bob is moved to the nether. With trading between worlds off, only the sender's
		// between-world bypass lets the request through.
		config.put("Trade.BetweenWorlds", false);
		start(ALICE, bobInNether, "");
		assertRefused("[Alice] [TradeMe] You can only trade with players in your world.");
		stop();
		start(ALICE.replace("[trademe.trade]", "[trademe.trade, trademe.betweenworldbypass]"), bobInNether, "");
		assertSent();
		stop();

		config.put("Trade.BetweenWorlds", true);
		// With trading between worlds on, a world group holding only "world" still separates Alice
		// from Bob in the nether. Here the bypass permission belongs to the target, Bob.
		config.put("Trade.WorldGroups.overworld", List.of("world"));
		start(ALICE, bobInNether, "");
		assertRefused("[Alice] [TradeMe] You can only trade with players in your world.");
		stop();
		start(ALICE, bobInNether.replace("[trademe.trade]", "[trademe.trade, trademe.groupbypass]"), "");
		assertSent();
		stop();

		config.remove("Trade.WorldGroups.overworld");
		// Blocking the nether refuses the request because of the target's world unless the target
		// has the world bypass.
		config.put("Trade.BlockedWorlds", List.of("nether"));
		start(ALICE, bobInNether, "");
		assertRefused("[Alice] [TradeMe] Trading is not allowed in that player's world.");
		stop();
		start(ALICE, bobInNether.replace("[trademe.trade]", "[trademe.trade, trademe.worldbypass]"), "");
		assertSent();
		stop();
		// Swapping the blocks puts Alice in the nether, so the refusal now names the sender's own
		// world.
		start(bobInNether, ALICE, "");
		assertRefused("[Alice] [TradeMe] Trading is not allowed in your world.");
	}

	@Test
	void distanceAndGameModeRefuseUnlessBypassed() throws IOException {
		config.put("Trade.BetweenWorlds", false);
		// Alice at 0 64 0 and Bob at 3 64 2 are about 3.6 blocks apart, beyond the limit of 2.
		config.put("Trade.Distance", 2);
		start();
		assertRefused("[Alice] [TradeMe] You can only trade with players within 2 blocks.");
		stop();
		start(ALICE.replace("[trademe.trade]", "[trademe.trade, trademe.distancebypass]"), BOB, "");
		assertSent();
		stop();

		// A distance of 0 leaves distance out of this case, so only Bob's creative game mode
		// decides.
		config.put("Trade.Distance", 0);
		config.put("Trade.NoGameModes", true);
		start(ALICE, BOB + "    gamemode: CREATIVE\n", "");
		assertRefused("[Alice] [TradeMe] Bob is in another game mode.");
		stop();
		start(ALICE, BOB.replace("[trademe.trade]", "[trademe.trade, trademe.gamemodebypass]") + "    gamemode: CREATIVE\n", "");
		assertSent();
	}

	@Test
	void regionListsRefuseOutsideAllowedAndInsideDenied() throws IOException {
		// The spawn region spans x and z from -1 to 1 at all heights, and AliceHome spans the same
		// square from y 60 to 70. Alice at 0 64 0 is inside both, Bob at 3 64 2 is outside, and
		// moving Bob to 1 64 1 puts him inside.
		String regions = "WorldGuard:\n  regions:\n    spawn: {world: world, min: [-1, 0, -1], max: [1, 255, 1]}\n"
			+ "Residence:\n  residences:\n    AliceHome: {owner: Alice, world: world, min: [-1, 60, -1], max: [1, 70, 1]}\n";
		config.put("Regions.WorldGuard.UseAllowList", true);
		// "Spawn" allows the region named "spawn", so the allow list match ignores case.
		config.put("Regions.WorldGuard.AllowList", List.of("Spawn"));
		start(ALICE, BOB, regions);
		assertRefused("[Alice] [TradeMe] Bob cannot trade in their region.");
		stop();
		start(ALICE, BOB.replace("[3, 64, 2]", "[1, 64, 1]"), regions);
		assertSent();
		stop();

		config.put("Regions.WorldGuard.UseAllowList", false);
		config.put("Regions.WorldGuard.UseDenyList", true);
		// Alice stands in the denied spawn region, so the refusal is about the sender's own
		// region.
		config.put("Regions.WorldGuard.DenyList", List.of("spawn"));
		start(ALICE, BOB, regions);
		assertRefused("[Alice] [TradeMe] You cannot trade in this region.");
		stop();

		config.put("Regions.WorldGuard.UseDenyList", false);
		config.put("Regions.Residence.UseAllowList", true);
		config.put("Regions.Residence.AllowList", List.of("alicehome"));
		start(ALICE, BOB, regions);
		assertRefused("[Alice] [TradeMe] Bob cannot trade in their residence.");
		stop();
		start(ALICE, BOB.replace("[3, 64, 2]", "[1, 64, 1]"), regions);
		assertSent();
		stop();

		config.put("Regions.Residence.UseAllowList", false);
		config.put("Regions.Residence.UseDenyList", true);
		// Alice stands in the denied AliceHome residence, so the refusal is about her own
		// residence.
		config.put("Regions.Residence.DenyList", List.of("alicehome"));
		start(ALICE, BOB, regions);
		assertRefused("[Alice] [TradeMe] You cannot trade in this residence.");
	}
}
