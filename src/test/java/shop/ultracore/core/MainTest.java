package shop.ultracore.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.RETURNS_MOCKS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.plugin.SimplePluginManager;
import org.junit.jupiter.api.Test;

import shop.ultracore.core.nms.entities.Entities1_8_R3;
import shop.ultracore.core.nms.players.Players1_8_R3;
import shop.ultracore.core.nms.titles.Titles1_8_R3;

class MainTest extends PluginTest {

	@Test
	void enablesOnTheStandInServerWithTheV1_8_R3Classes() {
		assertTrue(main.isEnabled());
		assertInstanceOf(Titles1_8_R3.class, main.getNMS().getTitles());
		assertInstanceOf(Entities1_8_R3.class, main.getNMS().getEntities());
		assertInstanceOf(Players1_8_R3.class, main.getNMS().getPlayers());
	}

	@Test
	void disablesItselfOnAServerOfNoKnownVersion() throws Exception {
		// RETURNS_MOCKS answers every unstubbed call with a mock, so the server reports no version
		// that NMS recognises, as the assertions below expect.
		Server server = mock(Server.class, RETURNS_MOCKS);
		when(server.getLogger()).thenReturn(Logger.getAnonymousLogger());
		// A real plugin manager is needed here, so that the disablePlugin call in onEnable
		// actually leaves the plug-in disabled.
		when(server.getPluginManager()).thenReturn(new SimplePluginManager(server, new SimpleCommandMap(server)));
		when(server.getConsoleSender()).thenReturn(standIn.console);
		enable(server);
		assertFalse(main.isEnabled());
		assertTrue(output.toString().contains("The server version is not valid"), output.toString());
	}
}
