/*
 * Binds a language name to a config registered through ConfigManager under languages.yml, and
 * forwards defaults, config generation and string lookups to that config.
 */
package shop.ultracore.core.language;

import shop.ultracore.core.configs.Config;
import shop.ultracore.core.configs.ConfigManager;

public class Language {

	private String name;
	private Config config;
	
	public Language(ConfigManager configsManager, String name) {
		this.name = name;
		// LanguageManager constructs only one per name, returning the existing Language for a
		// repeated name.
		this.config = configsManager.registerConfig("languages.yml", name);
	}
	
	public void addDefault(String path, String value) {
		this.config.addDefault(path, value);
	}
	
	public void generateConfig() {
		this.config.generateConfigs();
	}
	
	public String getName() {
		return this.name;
	}

	public Config getLanguageConfig() {
		return this.config;
	}

	public String getString(String path) {
		return this.config.getString(path);
	}
	
}
