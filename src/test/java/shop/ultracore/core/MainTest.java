package shop.ultracore.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.RETURNS_MOCKS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.plugin.SimplePluginManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import shop.ultracore.core.nms.entities.Entities1_8_R3;
import shop.ultracore.core.nms.players.Players1_8_R3;
import shop.ultracore.core.nms.titles.Titles1_8_R3;
import standin.StandInServer;

class MainTest {

	@TempDir
	File dataFolder;

	@Test
	void enablesOnTheStandInServerWithTheV1_8_R3Classes() throws Exception {
		StandInServer standIn = new StandInServer(System.out);
		try (TestPlugin plugin = new TestPlugin(standIn.server, dataFolder)) {
			assertTrue(plugin.main.isEnabled());
			assertInstanceOf(Titles1_8_R3.class, plugin.main.getNMS().getTitles());
			assertInstanceOf(Entities1_8_R3.class, plugin.main.getNMS().getEntities());
			assertInstanceOf(Players1_8_R3.class, plugin.main.getNMS().getPlayers());
		} finally {
			standIn.stop();
		}
	}

	@Test
	void disablesItselfOnAServerOfNoKnownVersion() throws Exception {
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		Server server = mock(Server.class, RETURNS_MOCKS);
		when(server.getLogger()).thenReturn(Logger.getAnonymousLogger());
		when(server.getPluginManager()).thenReturn(new SimplePluginManager(server, new SimpleCommandMap(server)));
		ConsoleCommandSender sender = mock(ConsoleCommandSender.class);
		doAnswer(i -> {
			new PrintStream(console, true).println(i.<String>getArgument(0));
			return null;
		}).when(sender).sendMessage(anyString());
		when(server.getConsoleSender()).thenReturn(sender);
		try (TestPlugin plugin = new TestPlugin(server, dataFolder)) {
			assertFalse(plugin.main.isEnabled());
			assertTrue(console.toString().contains("The server version is not valid"), console.toString());
		}
	}
}
