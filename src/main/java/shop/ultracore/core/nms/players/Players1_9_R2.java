/*
 * Reads the player's ping from its server-side handle.
 */
package shop.ultracore.core.nms.players;

import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class Players1_9_R2 implements Players {

	@Override
	public int getPing(Player player) {

		try {
			return ((CraftPlayer) player).getHandle().ping;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Failure also yields 0, like a true zero ping.
		return 0;
	}
}
