/*
 * Checks that Error logs its message at SEVERE, with {pluginName} filled in. It also checks that
 * Error prints the cause's stack trace to System.err only when its third argument is true.
 */
package shop.ultracore.core.error;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import shop.ultracore.core.PluginTest;

class ErrorTest extends PluginTest {

	@Test
	void namesThePluginInTheLogAndPrintsTheTraceOnlyWhenAsked() {
		PrintStream err = System.err;
		ByteArrayOutputStream traces = new ByteArrayOutputStream();
		// System.err is swapped for a buffer during the checks and restored in finally. This lets
		// the checks read what Error prints, and later tests get the real stream back.
		System.setErr(new PrintStream(traces, true));
		try {
			Exception cause = new IllegalStateException("cause");
			new Error("{pluginName} failed", cause, false, main);
			assertEquals("", traces.toString());
			new Error("{pluginName} failed again", cause, true, main);
			assertTrue(traces.toString().contains("IllegalStateException: cause"));
		} finally {
			System.setErr(err);
		}
		// {pluginName} comes out as UltraCore, the name of main, in the log that PluginTest
		// captures in output.
		assertTrue(output.toString().contains("[SEVERE] UltraCore failed\n"), output.toString());
	}
}
