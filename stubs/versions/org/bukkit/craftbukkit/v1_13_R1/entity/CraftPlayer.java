// Stands in for this class of a v1_13_R1 Minecraft server, which is not served: only what the plug-in uses.
package org.bukkit.craftbukkit.v1_13_R1.entity;

import net.minecraft.server.v1_13_R1.EntityPlayer;

import org.bukkit.entity.Player;

public abstract class CraftPlayer extends CraftEntity implements Player {

    public abstract EntityPlayer getHandle();
}
