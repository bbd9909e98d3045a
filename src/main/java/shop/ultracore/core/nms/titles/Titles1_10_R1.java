/*
 * Implements Titles with the v1_10_R1 server classes by building packets and writing them directly
 * to the player's connection. sendTitle and sendSubtitle differ only in the action they pass to
 * sendPacketPlayOutTitle, which sends a text packet and then a timing packet, so a title followed
 * by a subtitle sends the timing twice. sendActionbar sends a single chat packet. Every message
 * first goes through Strings.spigotColorFormatter, and the class keeps no fields.
 */
package shop.ultracore.core.nms.titles;

import it.ultracore.utilities.Strings;

import net.minecraft.server.v1_10_R1.ChatMessage;
import net.minecraft.server.v1_10_R1.IChatBaseComponent;
import net.minecraft.server.v1_10_R1.PacketPlayOutChat;
import net.minecraft.server.v1_10_R1.PacketPlayOutTitle;

import org.bukkit.craftbukkit.v1_10_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class Titles1_10_R1 implements Titles {

    @Override
    public void sendTitle(Player player, String message, int fadeIn, int fadeOut, int showTime) {
        sendPacketPlayOutTitle(player, message, fadeIn, fadeOut, showTime, PacketPlayOutTitle.EnumTitleAction.TITLE);
    }

    @Override
    public void sendSubtitle(Player player, String message, int fadeIn, int fadeOut, int showTime) {
        sendPacketPlayOutTitle(player, message, fadeIn, fadeOut, showTime, PacketPlayOutTitle.EnumTitleAction.SUBTITLE);
    }

    @Override
    public void sendActionbar(Player player, String message, int fadeIn, int fadeOut, int showTime) {
        IChatBaseComponent chatTitle = new ChatMessage(Strings.spigotColorFormatter(message));
        // The fadeIn, fadeOut and showTime arguments are never read here, and the chat position is
        // passed as a raw byte.
        PacketPlayOutChat bar = new PacketPlayOutChat(chatTitle, (byte)2);
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(bar);
    }

    /**
     * The player must be a CraftPlayer from this revision, or the cast throws ClassCastException.
     */
    private void sendPacketPlayOutTitle(Player player, String message, int fadeIn, int fadeOut, int showTime, PacketPlayOutTitle.EnumTitleAction titleAction) {
        IChatBaseComponent chatTitle = new ChatMessage(Strings.spigotColorFormatter(message));
        PacketPlayOutTitle title = new PacketPlayOutTitle(titleAction, chatTitle);
        // The constructor order is fadeIn, showTime, fadeOut, so fadeIn=10, fadeOut=20,
        // showTime=70 becomes (10, 70, 20).
        PacketPlayOutTitle length = new PacketPlayOutTitle(fadeIn, showTime, fadeOut);
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(title);
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(length);
    }

}
