// Stands in for this class of a v1_10_R1 Minecraft server, which is not served: only what the plug-in uses.
package org.bukkit.craftbukkit.v1_10_R1.entity;

import org.bukkit.entity.Entity;

public abstract class CraftEntity implements Entity {
}
