// Stands in for this class of a v1_14_R1 Minecraft server, which is not served: only what the plug-in uses.
package org.bukkit.craftbukkit.v1_14_R1;

import org.bukkit.Server;

/**
 * Its package tells the plug-in the server's version.
 */
public abstract class CraftServer implements Server {
}
