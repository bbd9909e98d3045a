// Stands in for this class of a v1_13_R1 Minecraft server, which is not served: only what the plug-in uses.
package net.minecraft.server.v1_13_R1;

public class EntityPlayer {

    /**
     * Both stay 0 and null unless set; the server's are filled in for a joined player.
     */
    public int ping;
    public PlayerConnection playerConnection;
}
