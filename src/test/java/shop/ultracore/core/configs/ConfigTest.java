/*
 * Exercises Config and ConfigManager against real files in the test's data folder. It checks where
 * registerConfig puts a file, that defaults are written only to a new file, and that each typed
 * value and a Location survive a reload from disk. It also checks that a default of the wrong type
 * is logged and ends the defaults, and that languages are configs kept under languages.yml. reload
 * reads a config back the way a new start of the plug-in would.
 */
package shop.ultracore.core.configs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

import shop.ultracore.core.PluginTest;
import shop.ultracore.core.configs.ConfigValue.Type;
import shop.ultracore.core.language.Language;
import shop.ultracore.core.language.LanguageManager;

class ConfigTest extends PluginTest {

	/**
	 * The config of that name as another start of the plug-in reads it from its file.
	 */
	private Config reload(String folder, String name) {
		// A new ConfigManager together with generateConfigs reads the file again from disk, as a
		// restart would.
		Config config = new ConfigManager(main).registerConfig(folder, name);
		config.generateConfigs();
		return config;
	}

	@Test
	void generatesTheFileInItsFolderAndWritesTheDefaultsOnlyWhenItIsNew() {
		Config config = main.getConfigManager().registerConfig("data", "settings");
		config.addDefault("greeting", "hello");
		config.generateConfigs();
		assertTrue(new File(dataFolder, "data/settings.yml").isFile());
		// set reaches the file at once: the manager built below reads "changed", and its default
		// "hello" does not overwrite it.
		config.set("greeting", "changed");
		Config again = new ConfigManager(main).registerConfig("data", "settings");
		again.addDefault("greeting", "hello");
		again.generateConfigs();
		assertEquals("changed", again.getString("greeting"));

		// A name without a folder puts the file straight into the data folder.
		main.getConfigManager().registerConfig("plain").generateConfigs();
		assertTrue(new File(dataFolder, "plain.yml").isFile());
		main.getConfigManager().registerConfig("nested" + File.separator + "deeper", "settings").generateConfigs();
		assertTrue(new File(dataFolder, "nested/deeper/settings.yml").isFile());

		main.getConfigManager().registerConfig("settings");
		// getFolder keeps the separator at its end, for example "backup/" on Unix.
		assertEquals("backup" + File.separator, main.getConfigManager().registerConfig("backup", "settings").getFolder());
	}

	@Test
	void typedValuesAndLocationsRoundTripThroughTheFile() {
		Config config = reload("data", "values");
		Location location = new Location(standIn.world, 1.5, 64, -3.25, 90f, 10f);
		// The <br> comes back as a line break: the read value has "\n" in its place, while the
		// quotes, the accents and the & code are kept.
		config.set("text", "Perché \"sì\" <br> &aok");
		config.set("int", 7);
		config.set("double", 2.5);
		config.set("float", 1.25f);
		config.set("boolean", true);
		config.set("list", Arrays.asList("a", "b"));
		// Without the flag, the location is stored as separate keys such as split.world and
		// split.pitch; with true it goes under the single key serialized.
		config.set("split", location);
		config.set("serialized", location, true);

		Config read = reload("data", "values");
		assertEquals("Perché \"sì\" \n &aok", read.getString("text"));
		assertEquals(7, read.getInt("int"));
		assertEquals(2.5, read.getDouble("double"));
		assertEquals(1.25f, read.getFloat("float"));
		assertTrue(read.getBoolean("boolean"));
		assertEquals(Arrays.asList("a", "b"), read.getList("list"));
		assertEquals(location, read.getLocation("split"));
		assertEquals(location, read.getLocation("serialized", true));
		// A location that was never set still returns a Location, but one with no world.
		assertNull(read.getLocation("nowhere").getWorld());

		config.unsetLocation("split");
		config.unset("serialized");
		read = reload("data", "values");
		// unsetLocation removes the split keys, not just a single path.
		assertFalse(read.getConfig().contains("split.world") || read.getConfig().contains("split.pitch"));
		assertNull(read.getString("serialized"));
		// delete reports success, and the file is then gone from disk.
		assertTrue(config.delete());
		assertFalse(config.getFile().exists());
	}

	@SuppressWarnings("deprecation")
	@Test
	void aDefaultOfTheWrongTypeIsLoggedAndStopsTheDefaults() {
		Config config = main.getConfigManager().registerConfig("wrong");
		config.addDefault("first", "ok");
		// A 5 declared as STRING is rejected when generateConfigs writes the defaults.
		config.addDefault("bad", 5, Type.STRING);
		config.addDefault("after", "never");
		config.generateConfigs();
		assertTrue(output.toString().contains("[SEVERE] 'bad''s vaule is not a String in the config wrong in the plugin UltraCore."),
				output.toString());
		assertEquals("ok", config.getString("first"));
		// Defaults added after the bad one are never written, so "after" reads as null while
		// "first" is there.
		assertNull(config.getString("after"));
	}

	@Test
	void languagesAreConfigsOfLanguagesYml() {
		LanguageManager languages = new LanguageManager(main.getConfigManager());
		Language english = languages.registerLanguage("english");
		english.addDefault("welcome", "Welcome, &a{player}!");
		english.generateConfig();
		// The language's file goes inside a folder named languages.yml.
		assertTrue(new File(dataFolder, "languages.yml/english.yml").isFile());
		assertEquals("Welcome, &a{player}!", languages.getString("english", "welcome"));
		// Registering a name that already exists returns the same Language object.
		assertSame(english, languages.registerLanguage("english"));
	}
}
