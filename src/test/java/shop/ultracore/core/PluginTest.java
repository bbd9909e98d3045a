package shop.ultracore.core;

import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.withSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

import standin.StandInServer;

/**
 * Each test starts with the plug-in enabled on the server stand-in, as the server enables it but
 * made without Bukkit's class loader: JavaPlugin.getPlugin(Main.class) answers it on the test's
 * thread only.
 */
public abstract class PluginTest {

	@TempDir
	protected File dataFolder;
	protected final ByteArrayOutputStream output = new ByteArrayOutputStream();
	protected StandInServer standIn;
	protected Main main;
	private MockedStatic<JavaPlugin> getPlugin;

	@BeforeEach
	void enableOnTheStandIn() throws Exception {
		// CALLS_REAL_METHODS keeps every other static of JavaPlugin real; only getPlugin is
		// stubbed, in enable.
		getPlugin = mockStatic(JavaPlugin.class, CALLS_REAL_METHODS);
		standIn = new StandInServer(new PrintStream(output, true));
		enable(standIn.server);
	}

	/**
	 * Disables the plug-in and enables a new instance of it on the server.
	 */
	protected void enable(Server server) throws Exception {
		// Disabling the earlier instance first lets a test such as MainTest switch to another
		// server partway through.
		if (main != null)
			main.getServer().getPluginManager().disablePlugin(main);
		StandInServer.install(server);
		main = mock(Main.class, withSettings().defaultAnswer(CALLS_REAL_METHODS));
		getPlugin.when(() -> JavaPlugin.getPlugin(Main.class)).thenReturn(main);
		Method init = JavaPlugin.class.getDeclaredMethod("init", PluginLoader.class, Server.class, PluginDescriptionFile.class,
				File.class, File.class, ClassLoader.class);
		init.setAccessible(true);
		// The data folder is the test's temporary directory, so each test starts with no config
		// files.
		init.invoke(main, new JavaPluginLoader(server), server, new PluginDescriptionFile(Main.class.getResourceAsStream("/plugin.yml")),
				dataFolder, null, Main.class.getClassLoader());
		Method setEnabled = JavaPlugin.class.getDeclaredMethod("setEnabled", boolean.class);
		setEnabled.setAccessible(true);
		// Enabling through setEnabled is what runs onEnable.
		setEnabled.invoke(main, true);
	}

	@AfterEach
	void disable() {
		try {
			main.getServer().getPluginManager().disablePlugin(main);
			standIn.stop();
		} finally {
			// The static mock is closed in finally, so it is released even if disabling fails. A
			// MockedStatic left open would make the next mockStatic of JavaPlugin on this thread
			// throw.
			getPlugin.close();
		}
	}
}
