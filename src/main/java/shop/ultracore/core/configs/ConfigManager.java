package shop.ultracore.core.configs;

import it.ultracore.utilities.Strings;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds the configs of one plugin in registration order; registering a config does not generate
 * its file.
 */
public class ConfigManager {
	
	private JavaPlugin plugin;
	private List<Config> configs = new ArrayList<Config>();
	
	public ConfigManager(JavaPlugin plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Registers a config file.
	 * @param fileName Name of the File that i'll refer as the Config file.
	 */
	public Config registerConfig(final String fileName) {
		configs.add(new Config(fileName, plugin));
		// The lookup is by name only, so if an earlier config has the same file name in another
		// folder, that one is returned instead.
		return getConfig(fileName);
	}
	
	/**
	 * Registers a config file.
	 * @param folder Folder where the file should be saved to.
	 * @param fileName Name of the File that i'll refer as the Config file.
	 */
	public Config registerConfig(final String folder, final String fileName) {
		configs.add(new Config(folder, fileName, plugin));
		return getConfig(folder, fileName);
	}
	
	/**
	 * @return Returns a List of registered Configs.
	 */
	public List<Config> getConfigs() {
		// A copy, so callers can change the returned list without changing the registry.
		List<Config> result = new ArrayList<Config>();
		for(int i=0; i < configs.size(); i++) {
			result.add(configs.get(i));
		}
		return result;
	}
	
	/**
	 * Returns the Config file corresponding to the specified fileName
	 * @param fileName Name of the File that i'll refer as the Config file.
	 */
	public Config getConfig(final String fileName) {
		for(int i=0; i < configs.size(); i++) {
			if(configs.get(i).getFileName().equals(fileName)) {
				return configs.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Returns the Config file corresponding to the specified folder and fileName.
	 * @param folder Folder where the file is saved.
	 * @param fileName Name of the File that i'll refer as the Config file.
	 */
	public Config getConfig(final String folder, final String fileName) {
		for(int i=0; i < configs.size(); i++) {
			// The folder is compared with the separator appended, because the Config constructor
			// stores it that way; configs built without a folder hold "" and never match.
			if(configs.get(i).getFolder() != null && configs.get(i).getFolder().equals(folder + Strings.getSplitter())) {
				if(configs.get(i).getFileName().equals(fileName)) {
					return configs.get(i);
				}
			}
		}
		return null;
	}
	
}
