/*
 * Tests load the plug-in's Main into the console-driven Server and feed it verb lines, then match
 * the text the server prints. Before each test the plugins folder is deleted and start() builds a
 * new Server, so no plug-in files carry over. Main's static state (cfg, cfg_file, firstLogin and
 * the name files behind addPlayer and addFirstLogin) is shared, and tests read and change it
 * directly. Values set through Main.cfg.set live only in memory until the next start, while edit()
 * changes only the file.
 */
package org.fm01.sp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each test runs the plug-in in the stand-in server, in a fresh plugins/ folder of target/server. */
class SoulPointsTest {
	/**
	 * The Server prints through an autoflushing PrintStream on this buffer, so reset() followed by
	 * toString() gives exactly what the steps in between printed.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void freshServer() throws Exception {
		// Files.walk yields each folder before its contents, so reverse order deletes files before
		// their folders; File.delete fails on a non-empty folder.
		if (new File("plugins").exists())
			try (Stream<Path> files = Files.walk(Path.of("plugins"))) { files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); }
		start();
	}

	/** Main reads config.yml into a static field once per class load, as one server run does. */
	private String start() throws Exception {
		// Refreshing cfg before load means onEnable starts from the file's current contents; with
		// no file on disk this gives an empty config.
		Main.cfg = YamlConfiguration.loadConfiguration(Main.cfg_file);
		server = new Server(new PrintStream(out, true));
		// Cleared after construction so the returned text holds only what loading and onEnable
		// log, such as the start message checked below.
		out.reset();
		server.load(getClass().getClassLoader());
		return out.toString();
	}

	/**
	 * Server.line prints caught runtime errors as "error:" text instead of throwing, so a broken
	 * verb shows only in the returned output.
	 */
	private String run(String... lines) {
		out.reset();
		for (String line : lines) server.line(line);
		return out.toString();
	}

	/**
	 * Changes only the file; Main.cfg keeps its old values until start() or a permitted
	 * soulreload.
	 */
	private static void edit(String path, Object value) throws IOException {
		FileConfiguration config = YamlConfiguration.loadConfiguration(Main.cfg_file);
		config.set(path, value);
		config.save(Main.cfg_file);
	}

	@Test
	void startWritesDefaultsOnceAndStopLogs() throws Exception {
		// Reads the file, not cfg, so it checks that the defaults were saved to disk.
		assertEquals(2, YamlConfiguration.loadConfiguration(Main.cfg_file).getInt("basic.losesouls"));
		assertEquals("They will regenerate 1 point(s) per minecraft day.", Main.cfg.getString("soul.lore.secondline"));
		edit("basic.losesouls", 5);
		server.stop();
		assertTrue(out.toString().contains("Plugin disabled successfully!"));
		// A second start keeps the edited 5 in cfg instead of restoring the default 2.
		assertTrue(start().contains("Plugin started successfully!"));
		assertEquals(5, Main.cfg.getInt("basic.losesouls"));
		// With basic.reset true the next start is expected to rewrite the file, so losesouls goes
		// back to 2.
		edit("basic.reset", true);
		start();
		assertEquals(2, YamlConfiguration.loadConfiguration(Main.cfg_file).getInt("basic.losesouls"));
	}

	@Test
	void soulreloadNeedsPermission() throws Exception {
		edit("basic.losesouls", 4);
		// Without the permission only the "/soulreload" line appears and cfg keeps 2, although the
		// file says 4.
		assertEquals("Steve: /soulreload\n", run("as Steve soulreload"));
		assertEquals(2, Main.cfg.getInt("basic.losesouls"));
		// With soulpoint.reload the reload message comes first, then the same line, and cfg now
		// has the file's 4.
		assertEquals("Steve: [SoulPoints] Plugin successfully reloaded!\nSteve: /soulreload\n", run("perm Steve soulpoint.reload", "as Steve soulreload"));
		assertEquals(4, Main.cfg.getInt("basic.losesouls"));
	}

	@Test
	void firstJoinGivesOneStack() throws Exception {
		// Format is slot, material, amount, display name and lore; the trailing "\narmor" proves
		// no slot follows slot 0.
		String souls = "0 NETHER_STAR 9 Souls [Lose all of these and you'll drop all your items!, They will regenerate 1 point(s) per minecraft day.]\narmor";
		assertTrue(run("join Steve", "inv Steve").contains(souls));
		assertTrue(run("quit Steve", "join Steve", "inv Steve").contains(souls));
		Files.delete(Main.firstLogin.toPath());
		// Even with the first-login file deleted, the player still ends with a single stack and
		// the name is recorded again.
		assertTrue(run("quit Steve", "join Steve", "inv Steve").contains(souls));
		assertTrue(Main.checkFirstLogin("Steve"));
	}

	@Test
	void soulsStayWithTheirOwner() {
		run("join Steve", "give Steve DIRT 1");
		// Slot 0 holds the souls from join and slot 1 the dirt; each action here involves a soul
		// stack and a chest, hopper or the ground, and must be cancelled.
		for (String line : List.of("click Steve CHEST 0", "click Steve CHEST 0 shift", "drag Steve CHEST 0", "move CHEST HOPPER NETHER_STAR 1 Souls", "move PLAYER CHEST NETHER_STAR 1 Souls", "pickup Steve NETHER_STAR 1 Souls", "drop Steve 0"))
			assertTrue(run(line).contains("cancelled: true"), line);
		// Soul moves inside the PLAYER inventory and every action on dirt must pass.
		for (String line : List.of("click Steve PLAYER 0", "move PLAYER PLAYER NETHER_STAR 1 Souls", "click Steve CHEST 1", "drag Steve CHEST 1", "move CHEST HOPPER DIRT 1", "pickup Steve DIRT 1", "drop Steve 1"))
			assertTrue(run(line).contains("cancelled: false"), line);
	}

	@Test
	void deathKeepsItemsForSouls() {
		run("join Steve", "give Steve DIRT 5", "wear Steve helmet IRON_HELMET");
		assertTrue(run("die Steve").contains("drops []"));
		String inventory = run("respawn Steve", "inv Steve");
		// Nothing dropped, and the kept items return on respawn: 9 join souls minus the default
		// loss of 2 leaves 7, with dirt and helmet in place.
		assertTrue(inventory.contains("0 NETHER_STAR 7 Souls") && inventory.contains("1 DIRT 5\narmor [IRON_HELMET 1, null, null, null]"), inventory);
	}

	@Test
	void morningCreditsEveryPlayerOncePerWindow() {
		// Time 100 plus 51 ticks spans world times 101 to 151; each player must gain exactly one
		// soul, 9 + 1 = 10, however many ticks fall in that span.
		run("join Steve", "join Alex", "perm Steve soulpoint.premiumamount", "perm Alex soulpoint.premiumamount", "time 100", "tick 1", "tick 50");
		assertTrue(run("inv Steve", "inv Alex").matches("(?s)0 NETHER_STAR 10 .*0 NETHER_STAR 10 .*"));
		// Leaving for 3000 and returning to 100 opens a new window, giving one more soul each: 10
		// + 1 = 11.
		run("time 3000", "tick 50", "time 100", "tick 50");
		assertTrue(run("inv Steve", "inv Alex").matches("(?s)0 NETHER_STAR 11 .*0 NETHER_STAR 11 .*"));
		Main.cfg.set("basic.losesouls", 20);
		// With losesouls 20 above the 11 held, no slot line may sit between the respawn event line
		// and armor, even after 50 more ticks.
		assertTrue(run("die Steve", "respawn Steve", "tick 50", "inv Steve").endsWith("cancelled: false\narmor [null, null, null, null]\n"));
	}

	@Test
	void deathBranchesFollowDropitems() {
		// Names carry the flag, so each pass uses new players, which the Server creates on first
		// mention without a join.
		for (boolean dropItems : new boolean[] {false, true}) {
			Main.cfg.set("basic.dropitems", dropItems);
			// Exactly 2 souls meet the loss of 2: nothing drops and, with 2 - 2 = 0 souls left,
			// only the dirt in slot 1 remains.
			assertTrue(run("give Exact" + dropItems + " NETHER_STAR 2 Souls", "give Exact" + dropItems + " DIRT 1", "die Exact" + dropItems).contains("drops []"));
			assertTrue(run("respawn Exact" + dropItems, "inv Exact" + dropItems).endsWith("cancelled: false\n1 DIRT 1\narmor [null, null, null, null]\n"));
			// With fewer souls than the loss, dirt is expected in the drops only when dropitems is
			// true.
			assertEquals(dropItems, run("give Fewer" + dropItems + " NETHER_STAR 1 Souls", "give Fewer" + dropItems + " DIRT 1", "die Fewer" + dropItems).contains("DIRT"));
			assertEquals(dropItems, run("give None" + dropItems + " DIRT 1", "die None" + dropItems).contains("DIRT"));
		}
	}

	@Test
	void morningCapsByPermissionBeforeAdding() {
		Main.cfg.set("basic.addperday", 2);
		run("give Full NETHER_STAR 10 Souls", "give Low NETHER_STAR 9 Souls", "give Vip NETHER_STAR 10 Souls", "give VipFull NETHER_STAR 15 Souls", "give Both NETHER_STAR 15 Souls");
		run("perm Vip soulpoint.vipamount", "perm VipFull soulpoint.vipamount", "perm Both soulpoint.vipamount", "perm Both soulpoint.premiumamount");
		run("join Full", "join Low", "join Vip", "join VipFull", "join Both", "time 100", "tick 1");
		// Full stays at 10 and VipFull at 15, while Low goes 9 to 11, Vip 10 to 12 and Both 15 to
		// 17: the cap is checked before adding, so a credit may pass it, and the permissions raise
		// it.
		assertEquals("0 NETHER_STAR 10 Souls 0 NETHER_STAR 11 Souls 0 NETHER_STAR 12 Souls 0 NETHER_STAR 15 Souls 0 NETHER_STAR 17 Souls ",
			run("inv Full", "inv Low", "inv Vip", "inv VipFull", "inv Both").replaceAll("armor.*\n", "").replace('\n', ' '));
	}

	@Test
	void morningGivesASoulOrWarnsWhenFull() {
		// Both names are recorded up front so join gives no starting stack and the morning credit
		// is the only soul source.
		Main.addFirstLogin("Empty");
		Main.addFirstLogin("Full");
		for (int i = 0; i < 36; i++) run("give Full DIRT 1");
		String output = run("join Empty", "join Full", "time 100", "tick 1", "inv Empty");
		assertTrue(output.contains("Full: \u00a73Your Inventory is FULL! You can't get a Soul!\n0 NETHER_STAR 1 Souls"), output);
		// Only the player who received a soul is expected in the addPlayer list.
		assertTrue(Main.containsPlayer("Empty"));
		assertFalse(Main.containsPlayer("Full"));
	}

	@Test
	void unknownSoulItemDoesNothing() {
		// With an item name Material does not define, join gives and records nothing, and soul
		// stacks are neither held back from dropping nor kept on death.
		Main.cfg.set("soul.item", "NO_SUCH_ITEM");
		assertFalse(run("join Steve", "inv Steve").contains("NETHER_STAR"));
		assertFalse(Main.checkFirstLogin("Steve"));
		assertTrue(run("give Steve NETHER_STAR 1 Souls", "drop Steve 0").contains("cancelled: false"));
		assertTrue(run("give Steve DIRT 1", "die Steve").contains("drops [DIRT 1]"));
	}

	@Test
	void joinWithFullInventoryTriesAgain() {
		// With all 36 slots full no stack fits, so the name must stay unrecorded; dropping slot 0
		// frees it and the next join puts the 9 souls there.
		for (int i = 0; i < 36; i++) run("give Steve DIRT 1");
		run("join Steve");
		assertFalse(Main.checkFirstLogin("Steve"));
		assertTrue(run("drop Steve 0", "quit Steve", "join Steve", "inv Steve").contains("0 NETHER_STAR 9 Souls"));
	}

	@Test
	void nameFilesIgnoreCaseAndRefuseDuplicates() {
		// Names compare case-insensitively: adding again in another case fails, and removing in
		// another case succeeds.
		assertTrue(Main.addPlayer("Steve"));
		assertFalse(Main.addPlayer("STEVE"));
		assertTrue(Main.removePlayer("steve"));
		assertFalse(Main.removePlayer("Steve"));
		assertFalse(Main.containsPlayer("Steve"));
		assertTrue(Main.addFirstLogin("Alex"));
		assertFalse(Main.addFirstLogin("alex"));
		assertTrue(Main.checkFirstLogin("ALEX"));
	}
}
