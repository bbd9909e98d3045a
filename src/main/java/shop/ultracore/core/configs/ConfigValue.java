package shop.ultracore.core.configs;

import java.util.Locale;

/**
 * A default value of a Config, written when its file is generated.
 */
public class ConfigValue {

	/**
	 * If a default does not match its type, generateConfigs logs it as SEVERE and writes no
	 * further defaults.
	 */
	public enum Type {
		STRING, INT, DOUBLE, FLOAT, BOOLEAN, LIST;
	}

	private final String path;
	private final Object value;
	private final Type type;

	public ConfigValue(String path, Object value, Type type) {
		this.path = path;
		this.value = value;
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * @return The type's name in lower case, as generateConfigs reads it.
	 */
	public String getType() {
		// Locale.ROOT keeps the names the same under any default locale; under a Turkish one, INT
		// would not become "int".
		return type.name().toLowerCase(Locale.ROOT);
	}

}
