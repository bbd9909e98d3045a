/*
 * Checks behaviour on each of nine server versions. Main must pick the Titles, Entities and
 * Players classes named after the version. Titles, subtitles and the action bar must become the
 * expected packets on the player's connection. Ping must be read from the player's handle, and
 * launched arrows must get the expected fromPlayer value. Every version except v1_8_R3 hands
 * enable a mock CraftServer from that version's package and joins players as mocks built by
 * reflection, because each version's classes live in their own package.
 */
package shop.ultracore.core.nms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.when;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.util.Vector;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.mockito.invocation.Invocation;

import shop.ultracore.core.PluginTest;
import shop.ultracore.core.entities.player.CorePlayer;
import standin.StandInServer;

class NMSTest extends PluginTest {

	/**
	 * Calls getHandle by reflection, because the Craft class, and so the handle's type, differs
	 * for each version.
	 */
	private static Object handle(Object craftObject) throws Exception {
		return craftObject.getClass().getMethod("getHandle").invoke(craftObject);
	}

	/**
	 * getField also searches superclasses, which lets it reach a public field of the mocked class
	 * through the subclass Mockito generates.
	 */
	private static Object field(Object object, String name) throws Exception {
		return object.getClass().getField(name).get(object);
	}

	/**
	 * A player of that version's server joins: v1_8_R3 on the stand-in, the others as mocks of the
	 * version's CraftPlayer from stubs/.
	 */
	private Player join(String version, String name, int ping) throws Exception {
		if (version.equals("v1_8_R3"))
			return standIn.join(name, ping);
		// These are the package prefixes for the version's server classes and Craft entity
		// classes. For example, v1_9_R1 gives net.minecraft.server.v1_9_R1.EntityPlayer.
		String nms = "net.minecraft.server." + version + ".";
		String craft = "org.bukkit.craftbukkit." + version + ".entity.";
		Player player = (Player) mock(Class.forName(craft + "CraftPlayer"));
		// This is the UUID an offline-mode server derives from the name, the same one standIn.join
		// uses.
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		when(player.getName()).thenReturn(name);
		when(player.getUniqueId()).thenReturn(uuid);
		Object handle = mock(Class.forName(nms + "EntityPlayer"));
		// ping and playerConnection are public fields, so they are set directly. The connection is
		// a mock, so packets() can later read every call made on it.
		handle.getClass().getField("ping").setInt(handle, ping);
		handle.getClass().getField("playerConnection").set(handle, mock(Class.forName(nms + "PlayerConnection")));
		// The reflective invoke reaches the mock's getHandle, and Mockito records it as the call
		// that when then stubs.
		when(handle(player)).thenReturn(handle);
		Arrow arrow = (Arrow) mock(Class.forName(craft + "CraftArrow"));
		Object arrowHandle = mock(Class.forName(nms + "EntityArrow"));
		// The arrow and its handle point at each other, so code can get from either one to the
		// other.
		when(handle(arrow)).thenReturn(arrowHandle);
		when(arrowHandle.getClass().getMethod("getBukkitEntity").invoke(arrowHandle)).thenReturn(arrow);
		// Every launch of an arrow returns this one arrow, so each fromPlayer check reads the
		// value the last launch set.
		when(player.launchProjectile(eq(Arrow.class), any(Vector.class))).thenReturn(arrow);
		// Firing the join event is what makes main's player manager create a CorePlayer for this
		// mock.
		standIn.pluginManager.callEvent(new PlayerJoinEvent(player, null));
		return player;
	}

	/**
	 * The field values of each packet put on the player's connection.
	 */
	private static List<String> packets(Player player) throws Exception {
		// Each call recorded on the mock connection counts as one packet. Its first argument's own
		// fields, in declaration order, become a string such as [TIMES, null, 10, 70, 20].
		List<String> packets = new ArrayList<>();
		for (Invocation sent : mockingDetails(field(handle(player), "playerConnection")).getInvocations())
			packets.add(StandInServer.fields(sent.getArgument(0)).toString());
		return packets;
	}

	@ParameterizedTest
	@ValueSource(strings = {"v1_8_R3", "v1_9_R1", "v1_9_R2", "v1_10_R1", "v1_11_R1", "v1_12_R1", "v1_13_R1", "v1_13_R2", "v1_14_R1"})
	void titlesTheActionBarPingAndArrowsOnEachVersion(String version) throws Exception {
		// v1_8_R3 keeps the server that PluginTest set up. Other versions get a mock CraftServer
		// that shares its logger, plugin manager and console, with a version string that carries
		// the package name.
		if (!version.equals("v1_8_R3")) {
			Logger logger = standIn.server.getLogger();
			Server server = (Server) mock(Class.forName("org.bukkit.craftbukkit." + version + ".CraftServer"));
			when(server.getLogger()).thenReturn(logger);
			when(server.getVersion()).thenReturn("git-Spigot " + version);
			when(server.getPluginManager()).thenReturn(standIn.pluginManager);
			when(server.getConsoleSender()).thenReturn(standIn.console);
			enable(server);
		}
		// For example, v1_12_R1 gives 1_12_R1, so the classes must be named Titles1_12_R1,
		// Entities1_12_R1 and Players1_12_R1.
		String suffix = version.substring(1);
		assertEquals("Titles" + suffix, main.getNMS().getTitles().getClass().getSimpleName());
		assertEquals("Entities" + suffix, main.getNMS().getEntities().getClass().getSimpleName());
		assertEquals("Players" + suffix, main.getNMS().getPlayers().getClass().getSimpleName());

		Player steve = join(version, "Steve", 30);
		Player alex = join(version, "Alex", 80);
		CorePlayer corePlayer = main.getPlayerManager().getCorePlayer(steve);
		// The & codes in the text must reach the packet as § colour codes, as the key in each text
		// packet shows.
		corePlayer.sendTitle("&aHi", 10, 70, 20);
		corePlayer.sendSubtitle("&bThere", 5, 60, 15);
		corePlayer.sendActionbar("&cBar", 0, 0, 0);
		List<String> packets = packets(steve);
		// There should be five packets: the title text and its times, the subtitle text and its
		// times, then the action bar, which has no times packet.
		assertEquals(5, packets.size(), packets.toString());
		// Text packets carry -1 for all three times. The times travel in a separate TIMES packet
		// whose text is null.
		assertTrue(packets.get(0).matches("\\[TITLE, \\w+\\{key='§aHi'.*, -1, -1, -1]"), packets.get(0));
		assertEquals("[TIMES, null, 10, 70, 20]", packets.get(1));
		assertTrue(packets.get(2).matches("\\[SUBTITLE, \\w+\\{key='§bThere'.*, -1, -1, -1]"), packets.get(2));
		assertEquals("[TIMES, null, 5, 60, 15]", packets.get(3));
		// The pattern matches v1_12 to v1_14, whose action bar uses the GAME_INFO message type.
		// The earlier versions send the number 2.
		boolean gameInfo = version.matches("v1_1[2-4]_R\\d");
		assertTrue(packets.get(4).matches("\\[\\w+\\{key='§cBar'.*, " + (gameInfo ? "GAME_INFO" : "2") + "]"), packets.get(4));

		assertEquals(30, corePlayer.getPing());
		// The pings of 30 and 80 give a difference of 50.
		assertEquals(50, corePlayer.getPingDifference(main.getPlayerManager().getCorePlayer(alex)));

		// On v1_8_R3 the fromPlayer field holds a number, 1 or 0. The later versions hold an enum
		// constant, ALLOWED or DISALLOWED.
		boolean number = version.equals("v1_8_R3");
		Entity arrow = corePlayer.launchProjectile(new Vector(0, 0, 1), true);
		assertEquals(number ? "1" : "ALLOWED", field(handle(arrow), "fromPlayer").toString());
		arrow = corePlayer.launchProjectile(new Vector(0, 0, 1), false);
		assertEquals(number ? "0" : "DISALLOWED", field(handle(arrow), "fromPlayer").toString());
	}
}
