package shop.ultracore.core;

import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.withSettings;

import java.io.File;
import java.lang.reflect.Method;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.mockito.MockedStatic;

import standin.StandInServer;

/**
 * The plug-in enabled on a server as the server enables it, made without Bukkit's class loader:
 * JavaPlugin.getPlugin(Main.class) answers it on the test's thread only.
 */
public class TestPlugin implements AutoCloseable {

	public final Main main = mock(Main.class, withSettings().defaultAnswer(CALLS_REAL_METHODS));
	private final MockedStatic<JavaPlugin> getPlugin = mockStatic(JavaPlugin.class, CALLS_REAL_METHODS);

	public TestPlugin(Server server, File dataFolder) throws Exception {
		try {
			StandInServer.install(server);
			getPlugin.when(() -> JavaPlugin.getPlugin(Main.class)).thenReturn(main);
			Method init = JavaPlugin.class.getDeclaredMethod("init", PluginLoader.class, Server.class, PluginDescriptionFile.class,
					File.class, File.class, ClassLoader.class);
			init.setAccessible(true);
			init.invoke(main, new JavaPluginLoader(server), server, new PluginDescriptionFile(Main.class.getResourceAsStream("/plugin.yml")),
					dataFolder, null, Main.class.getClassLoader());
			setEnabled(true);
		} catch (Exception e) {
			getPlugin.close();
			throw e;
		}
	}

	private void setEnabled(boolean enabled) throws Exception {
		Method setEnabled = JavaPlugin.class.getDeclaredMethod("setEnabled", boolean.class);
		setEnabled.setAccessible(true);
		setEnabled.invoke(main, enabled);
	}

	@Override
	public void close() throws Exception {
		main.getServer().getPluginManager().disablePlugin(main);
		getPlugin.close();
	}
}
