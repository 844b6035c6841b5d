/*
 * Implements the NMS operations for v1_12_R1 by building chat, title and window packets and
 * sending them straight down the player's connection. Each text path first turns '&' color codes
 * into section-sign codes. The chat and window paths also wrap the text in a one-field JSON
 * component. The CommandSender overload sends players down the packet path and every other sender
 * to plain sendMessage. No fields are kept, so calls need no order.
 */
package me.Quarilor.TradeMe.NBT;

import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.IChatBaseComponent;
import net.minecraft.server.v1_12_R1.PacketPlayOutChat;
import net.minecraft.server.v1_12_R1.PacketPlayOutOpenWindow;
import net.minecraft.server.v1_12_R1.PacketPlayOutTitle;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.util.CraftChatMessage;
import org.bukkit.entity.Player;

public class v1_12_R1 implements NMS {

    @Override
    public void send(CommandSender c, String message) {
        if (c instanceof Player)
            send((Player) c, message);
        else
            c.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    @Override
    public void send(Player p, String message) {
        try {
            CraftPlayer cp = (CraftPlayer) p;
            // Backslashes are doubled before quotes are escaped; the other order would double the
            // backslash added before each quote, so a"b would become a\\"b and close the JSON
            // string early.
            IChatBaseComponent cbc = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + ChatColor.translateAlternateColorCodes('&', message).replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
            // Here the single-argument chat packet constructor is used, with no position byte.
            PacketPlayOutChat ppoc = new PacketPlayOutChat(cbc);
            cp.getHandle().playerConnection.sendPacket(ppoc);
        } catch (Exception e) {
            // On any failure the player still gets the message through Bukkit, with '&' codes left
            // untranslated.
            p.sendMessage(message);
        }
    }

    @Override
    public void sendTitle(Player p, Object tit, Object sub) {
        CraftPlayer cP = (CraftPlayer) p;

        // A null title or subtitle skips only that packet, so either can be sent alone.
        if (tit != null) {
            PacketPlayOutTitle ppot = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE,
                    CraftChatMessage.fromString(ChatColor.translateAlternateColorCodes('&', String.valueOf(tit)))[0]);
            cP.getHandle().playerConnection.sendPacket(ppot);
        }
        if (sub != null) {
            PacketPlayOutTitle ppot2 = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE,
                    CraftChatMessage.fromString(ChatColor.translateAlternateColorCodes('&', String.valueOf(sub)))[0]);
            cP.getHandle().playerConnection.sendPacket(ppot2);
        }
    }

    @Override
    public void updateInventoryTitle(Player p, String text) {
        // Titles over 32 characters are cut to 31 plus a tilde, so a 40-character title ends up
        // exactly 32 long.
        if (text.length() > 32)
            text = text.substring(0, 31) + "~";
        try {
            EntityPlayer eP = ((CraftPlayer) p).getHandle();
            PacketPlayOutOpenWindow packet = new PacketPlayOutOpenWindow(eP.activeContainer.windowId, "minecraft:chest",
                    IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + ChatColor.translateAlternateColorCodes('&', text).replace("\\", "\\\\").replace("\"", "\\\"") + "\"}"), p.getOpenInventory().getTopInventory().getSize());
            eP.playerConnection.sendPacket(packet);
            // The contents are sent again so the client gets the items for the window it just
            // reopened; any failure is swallowed and leaves the old title.
            eP.updateInventory(eP.activeContainer);
        } catch (Exception e) {
        }
    }

}
