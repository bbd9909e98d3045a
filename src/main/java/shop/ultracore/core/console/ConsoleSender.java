/*
 * Static helpers that send text to the server console sender, optionally through a color
 * formatter, and run command strings as that sender.
 */
package shop.ultracore.core.console;

import it.ultracore.utilities.Strings;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;

public class ConsoleSender {
    /**
     * Fetched once when the class is initialized, and shared by every method here.
     */
    private static ConsoleCommandSender consoleSender = Bukkit.getConsoleSender();

    public static ConsoleCommandSender getConsoleSender() {
        return consoleSender;
    }

    public static void sendMessage(String message) {
        consoleSender.sendMessage(message);
    }

    public static void sendMessage(String message, boolean color) {
        // se color è a true, colora il messaggio
        if (color) {
            // The parameter is reassigned so the formatted text reaches the one-argument overload.
            message = Strings.spigotColorFormatter(message);
        }
        sendMessage(message);
    }

    // dispatcha o esegue il comando
    public static void dispatchCommand(String command) {
        Bukkit.dispatchCommand(consoleSender, command);
    }
}
