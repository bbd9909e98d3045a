package shop.ultracore.core.console;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.verify;

import org.junit.jupiter.api.Test;

import shop.ultracore.core.PluginTest;

class ConsoleSenderTest extends PluginTest {

	@Test
	void sendsToTheConsoleAndDispatchesAsIt() {
		ConsoleSender.sendMessage("&aHi", true);
		ConsoleSender.sendMessage("&aHi", false);
		assertTrue(output.toString().contains("§aHi\n&aHi\n"), output.toString());
		ConsoleSender.dispatchCommand("plugins");
		// Main is enabled by reflection rather than loaded by the plugin manager, so the real
		// plugins command lists none.
		verify(standIn.server).dispatchCommand(standIn.console, "plugins");
		assertTrue(output.toString().contains("Plugins (0)"), output.toString());
	}
}
