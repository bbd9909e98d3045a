// Stands in for this class of a v1_13_R1 Minecraft server, which is not served: only what the plug-in uses.
package org.bukkit.craftbukkit.v1_13_R1.entity;

import net.minecraft.server.v1_13_R1.EntityArrow;

import org.bukkit.entity.Arrow;

public abstract class CraftArrow extends CraftEntity implements Arrow {

    public abstract EntityArrow getHandle();
}
