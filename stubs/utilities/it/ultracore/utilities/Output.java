/*
 * Stands in for the maker's utility library (it.ultracore.utilities), which is not served:
 * written from its callers in this plug-in, with only the members they call.
 */
package it.ultracore.utilities;

import java.util.logging.Level;

import org.bukkit.Bukkit;

public class Output {

	public enum LOG_TYPE {
		ERROR(Level.SEVERE);

		private final Level level;

		LOG_TYPE(Level level) {
			this.level = level;
		}
	}

	/**
	 * Prints the message to the server's log.
	 */
	public static void log(LOG_TYPE type, String message) {
		Bukkit.getLogger().log(type.level, message);
	}

}
