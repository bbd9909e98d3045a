package shop.ultracore.core.nms.titles;

import org.bukkit.entity.Player;

/**
 * One implementation per server mapping version; pick the one matching the running server.
 */
public interface Titles {
    /**
     * Titolo al centro dello schermo
     */
    void sendTitle(Player p, String title, int fadeIn, int fadeOut, int showTime);

    /**
     * Sottotitolo
     */
    
    void sendSubtitle(Player p, String title, int fadeIn, int fadeOut, int showTime);

    /**
     * Messaggio nella action bar
     */
    
    void sendActionbar(Player p, String message, int fadeIn, int fadeOut, int showTime);
}
