package shop.ultracore.core.entities.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import shop.ultracore.core.PluginTest;
import shop.ultracore.core.blocks.FacingType;

class CorePlayerTest extends PluginTest {

	/**
	 * Reads the player's file straight from disk, so it sees only what CorePlayer has actually
	 * saved.
	 */
	private String language(Player player) {
		File file = new File(dataFolder, "players/" + player.getUniqueId() + ".yml");
		return YamlConfiguration.loadConfiguration(file).getString("language");
	}

	private static List<Integer> at(Block block) {
		return Arrays.asList(block.getX(), block.getY(), block.getZ());
	}

	@Test
	void aJoiningPlayerIsTrackedWithItsOwnFileUntilItQuits() {
		CraftPlayer steve = standIn.join("Steve", 0);
		PlayerManager players = main.getPlayerManager();
		// The lookup by name ignores case: "sTEVE" finds Steve.
		CorePlayer corePlayer = players.getCorePlayer("sTEVE");
		// A new player's file starts with english.
		assertEquals("english", language(steve));
		assertSame(corePlayer, players.getCorePlayer(steve.getUniqueId()));
		assertSame(corePlayer, players.getCorePlayer(steve));

		UUID uuid = steve.getUniqueId();
		// A second join with the same UUID returns the tracked CorePlayer instead of adding
		// another, so the counter stays at 1.
		Player again = mock(Player.class);
		when(again.getName()).thenReturn("STEVE");
		when(again.getUniqueId()).thenReturn(uuid);
		assertSame(corePlayer, players.playerJoined(again));
		assertEquals(1, players.getCounter());

		// Quitting removes the player from the lookups and brings the count back to 0.
		standIn.quit("Steve");
		assertNull(players.getCorePlayer("Steve"));
		assertEquals(0, players.getCounter());
	}

	@Test
	void theLanguageIsKeptInThePlayersFile() {
		CraftPlayer steve = standIn.join("Steve", 0);
		main.getPlayerManager().getCorePlayer(steve).setLanguage("italian");
		assertEquals("italian", language(steve));
	}

	@Test
	void facingAndTheBlocksAroundThePlayer() {
		CraftPlayer steve = standIn.join("Steve", 0);
		CorePlayer corePlayer = main.getPlayerManager().getCorePlayer(steve);
		Map<Float, FacingType> bands = new LinkedHashMap<>();
		bands.put(0f, FacingType.SOUTH);
		bands.put(100f, FacingType.WEST);
		bands.put(200f, FacingType.NORTH);
		bands.put(300f, FacingType.EAST);
		// -100 gives EAST, the same as 300, while 400 gives null: a negative yaw is accepted, but
		// one past 360 is not.
		bands.put(-100f, FacingType.EAST);
		bands.put(400f, null);
		for (Map.Entry<Float, FacingType> band : bands.entrySet()) {
			when(steve.getLocation()).thenReturn(new Location(standIn.world, 10.5, 64, 10.8, band.getKey(), 0));
			assertEquals(band.getValue(), corePlayer.getPlayerFacing(), "yaw " + band.getKey());
		}

		// Standing at x 10.5, z 10.8 and facing south (+z), the player's block is 10, 64, 10.
		// Behind is two blocks back at z 8, in front is one ahead at z 11, and under counts down
		// from y 64 by the given depth, 1 by default.
		when(steve.getLocation()).thenReturn(new Location(standIn.world, 10.5, 64, 10.8, 0, 0));
		assertEquals(Arrays.asList(10, 64, 8), at(corePlayer.getBlockBehindPlayer()));
		assertEquals(Arrays.asList(10, 64, 11), at(corePlayer.getBlockInFrontOfPlayer()));
		assertEquals(Arrays.asList(10, 63, 10), at(corePlayer.getBlockUnderPlayer()));
		assertEquals(Arrays.asList(10, 62, 10), at(corePlayer.getBlockUnderPlayer(2)));

		assertFalse(corePlayer.isPlayersOnSlab() || corePlayer.isPlayersOnStairs() || corePlayer.isPlayerBehindStairs());
		// DOUBLE_STEP underfoot is not a half slab, and a plain STEP behind is not stairs, so both
		// checks stay false.
		standIn.block(10, 63, 10).setType(Material.DOUBLE_STEP);
		standIn.block(10, 64, 8).setType(Material.STEP);
		assertFalse(corePlayer.isPlayersOnSlab() || corePlayer.isPlayerBehindStairs());
		standIn.block(10, 63, 10).setType(Material.WOOD_STEP);
		// Stairs at y 62, under the slab at 63, make isPlayersOnStairs true as well.
		standIn.block(10, 62, 10).setType(Material.SANDSTONE_STAIRS);
		standIn.block(10, 64, 8).setType(Material.COBBLESTONE_STAIRS);
		assertTrue(corePlayer.isPlayersOnSlab() && corePlayer.isPlayersOnStairs() && corePlayer.isPlayerBehindStairs());
	}

	@Test
	void expLevelsPermissionsAndColours() {
		CraftPlayer steve = standIn.join("Steve", 0);
		CorePlayer corePlayer = main.getPlayerManager().getCorePlayer(steve);
		// The stubbed values let the verified setter calls show the arithmetic: 0.5 + 0.25 = 0.75,
		// 0.5 - 0.25 = 0.25, 3 + 2 = 5, 3 - 1 = 2.
		when(steve.getExp()).thenReturn(0.5f);
		corePlayer.addExp(0.25f);
		verify(steve).setExp(0.75f);
		corePlayer.removeExp(0.25f);
		verify(steve).setExp(0.25f);
		when(steve.getLevel()).thenReturn(3);
		corePlayer.addLevel(2);
		verify(steve).setLevel(5);
		corePlayer.removeLevel(1);
		verify(steve).setLevel(2);

		when(steve.hasPermission("core.b")).thenReturn(true);
		// Holding any one of the listed permissions is enough: core.b alone passes, core.a alone
		// does not.
		assertTrue(corePlayer.hasPermissions(new String[] {"core.a", "core.b"}));
		assertFalse(corePlayer.hasPermissions(new String[] {"core.a"}));

		corePlayer.sendMessage("&ahi", true);
		corePlayer.sendMessage("&ahi", false);
		// true turns the & code into §, while false sends the text unchanged.
		assertTrue(output.toString().contains("[to Steve] §ahi\n[to Steve] &ahi\n"), output.toString());
		corePlayer.kick("&cbye", true);
		// The kick reason is coloured the same way before it reaches kickPlayer.
		verify(steve).kickPlayer("§cbye");
	}
}
