/*
 * Logs an error entirely from the constructor, so creating an instance is the call itself; the
 * object keeps no state.
 */
package shop.ultracore.core.error;

import it.ultracore.utilities.Output;

import org.bukkit.plugin.java.JavaPlugin;

public class Error {

    public Error(String error, Exception exception, boolean printStackTrace, JavaPlugin plugin) {
        this.error(error, exception, printStackTrace, plugin);
    }

    public Error(String error, JavaPlugin plugin) {
        this.error(error, null, false, plugin);
    }

    private void error(String error, Exception exception, boolean printStackTrace, JavaPlugin plugin) {
        // The {time} and {date} placeholders are removed rather than filled in, while {pluginName}
        // becomes the name from the plugin's description.
        error = error.replace("{time}", "");
        error = error.replace("{date}", "");
        error = error.replace("{pluginName}", plugin.getDescription().getName());
        Output.log(Output.LOG_TYPE.ERROR, error);
        // When printStackTrace is true the exception must be non-null or this throws
        // NullPointerException; the message-only constructor always passes false.
        if (printStackTrace) {
            exception.printStackTrace();
        }
    }

}
