// Stands in for this class of a v1_10_R1 Minecraft server, which is not served: only what the plug-in uses.
package net.minecraft.server.v1_10_R1;

/**
 * There is no client to send to.
 */
public class PlayerConnection {

    /**
     * Discards the packet, where the server's sends it to the player's client.
     */
    public void sendPacket(Packet packet) {
    }
}
