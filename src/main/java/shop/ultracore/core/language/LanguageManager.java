/*
 * Keeps one Language per name: registering a known name returns the existing instance, and lookups
 * scan the list by exact, case-sensitive name.
 */
package shop.ultracore.core.language;

import java.util.ArrayList;
import java.util.List;

import shop.ultracore.core.configs.ConfigManager;

public class LanguageManager {

    private ConfigManager configsManager;
    /**
     * Returned directly by getLanguages, so callers changing that list change this manager's
     * registry.
     */
    private List<Language> languages;

    public LanguageManager(ConfigManager configsManager) {
        this.configsManager = configsManager;
        this.languages = new ArrayList<>();
    }

    public Language registerLanguage(String name) {
        if (languageExists(name)) {
            return getLanguage(name);
        }
        Language language = new Language(this.configsManager, name);
        this.languages.add(language);
        return language;
    }

    public List<Language> getLanguages() {
        return this.languages;
    }

    /**
     * Returns null when no name matches, including for a null name.
     */
    public Language getLanguage(String name) {
        Language language = null;
        for (int i = 0; i < this.languages.size(); i++) {
            Language lang = this.languages.get(i);
            if (lang.getName().equals(name)) {
                language = lang;
                break;
            }
        }
        return language;
    }

    public boolean languageExists(String name) {
        if (getLanguage(name) != null) {
            return true;
        }
        return false;
    }

    /**
     * Get a specified message from the language configuration.
     *
     * @param name - Name of the language.
     * @param path - Path of the message.
     *
     * @return Actual message from the language configuration.
     */
    public String getString(String name, String path) {
        // An unregistered name makes getLanguage return null, so this throws NullPointerException.
        return getLanguage(name).getString(path);
    }

}
