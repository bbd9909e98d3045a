// Stands in for this class of a v1_14_R1 Minecraft server, which is not served: only what the plug-in uses.
package net.minecraft.server.v1_14_R1;

import org.bukkit.craftbukkit.v1_14_R1.entity.CraftEntity;

public abstract class EntityArrow {

    public enum PickupStatus {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }

    public PickupStatus fromPlayer;

    public abstract CraftEntity getBukkitEntity();
}
