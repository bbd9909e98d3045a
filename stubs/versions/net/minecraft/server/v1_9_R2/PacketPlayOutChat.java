// Stands in for this class of a v1_9_R2 Minecraft server, which is not served: only what the plug-in uses.
package net.minecraft.server.v1_9_R2;

public class PacketPlayOutChat implements Packet {

    private final IChatBaseComponent text;
    private final byte position;

    public PacketPlayOutChat(IChatBaseComponent text, byte position) {
        this.text = text;
        this.position = position;
    }
}
