/*
 * Contract for launching a player's arrow whose pickup can be allowed or denied.
 */
package shop.ultracore.core.nms.entities;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public interface Entities {

    Entity launchProjectile(Player from, Vector direction, boolean collectable);

}
