// Stands in for this class of a v1_13_R2 Minecraft server, which is not served: only what the plug-in uses.
package net.minecraft.server.v1_13_R2;

import java.util.Arrays;

public class ChatMessage implements IChatBaseComponent {

    private final String key;
    private final Object[] args;

    public ChatMessage(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    @Override
    public String toString() {
        return "ChatMessage{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
