package shop.ultracore.core.nms.players;

import org.bukkit.entity.Player;

public interface Players {

    // Give the ping of an Player
    public int getPing(final Player player);
}
