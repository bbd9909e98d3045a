// Stands in for this class of a v1_9_R2 Minecraft server, which is not served: only what the plug-in uses.
package net.minecraft.server.v1_9_R2;

public interface Packet {
}
