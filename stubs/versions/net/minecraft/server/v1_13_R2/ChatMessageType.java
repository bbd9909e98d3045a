// Stands in for this class of a v1_13_R2 Minecraft server, which is not served: only what the plug-in uses.
package net.minecraft.server.v1_13_R2;

public enum ChatMessageType {
    CHAT, SYSTEM, GAME_INFO
}
