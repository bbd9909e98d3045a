// Stands in for this class of a v1_13_R2 Minecraft server, which is not served: only what the plug-in uses.
package net.minecraft.server.v1_13_R2;

import org.bukkit.craftbukkit.v1_13_R2.entity.CraftEntity;

public abstract class EntityArrow {

    public enum PickupStatus {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }

    public PickupStatus fromPlayer;

    public abstract CraftEntity getBukkitEntity();
}
