// Stands in for this class of a v1_13_R1 Minecraft server, which is not served: only what the plug-in uses.
package net.minecraft.server.v1_13_R1;

public class PacketPlayOutChat implements Packet {

    private final IChatBaseComponent text;
    private final ChatMessageType type;

    public PacketPlayOutChat(IChatBaseComponent text, ChatMessageType type) {
        this.text = text;
        this.type = type;
    }
}
