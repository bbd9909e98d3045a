/*
 * Launches an arrow from the player, marks whether it can be picked up, and returns its Bukkit
 * entity.
 */
package shop.ultracore.core.nms.entities;

import net.minecraft.server.v1_8_R3.EntityArrow;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftArrow;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class Entities1_8_R3 implements Entities {

    @Override
    public Entity launchProjectile(Player from, Vector direction, boolean collectable) {
        EntityArrow arrow = ((CraftArrow) from.launchProjectile(Arrow.class, direction)).getHandle();
        // In this revision fromPlayer is an int, so collectable writes 1 and otherwise 0 on the
        // server-side handle.
        if (collectable) {
            arrow.fromPlayer = 1;
        }
        else {
            arrow.fromPlayer = 0;
        }

        return arrow.getBukkitEntity();
    }
}
