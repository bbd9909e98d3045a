/*
 * Launches an arrow from the player, sets whether it can be picked up, and returns its Bukkit
 * entity.
 */
package shop.ultracore.core.nms.entities;

import net.minecraft.server.v1_9_R2.EntityArrow;

import org.bukkit.craftbukkit.v1_9_R2.entity.CraftArrow;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class Entities1_9_R2 implements Entities {
    @Override
    public Entity launchProjectile(Player from, Vector direction, boolean collectable) {
        // Unwrapping the Bukkit arrow to its server-side handle gives access to the fromPlayer
        // field, which holds the pickup status.
        EntityArrow arrow = ((CraftArrow) from.launchProjectile(Arrow.class, direction)).getHandle();
        if (collectable) {
            arrow.fromPlayer = EntityArrow.PickupStatus.ALLOWED;
        }
        else {
            arrow.fromPlayer = EntityArrow.PickupStatus.DISALLOWED;
        }

        return arrow.getBukkitEntity();
    }
}
