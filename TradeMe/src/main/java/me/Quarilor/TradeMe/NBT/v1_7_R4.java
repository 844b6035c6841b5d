/*
 * Sends chat only through Bukkit's sendMessage after translating '&' color codes, and sends no
 * titles. Retitling an open inventory uses the packet classes imported from v1_13_R1, inside a try
 * that also catches LinkageError, so the call simply returns when those classes cannot be loaded
 * or used.
 */
package me.Quarilor.TradeMe.NBT;

import net.minecraft.server.v1_13_R1.EntityPlayer;
import net.minecraft.server.v1_13_R1.IChatBaseComponent;
import net.minecraft.server.v1_13_R1.PacketPlayOutOpenWindow;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_13_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class v1_7_R4 implements NMS {

    @Override
    public void send(CommandSender c, String message) {
        // Players and other senders are handled alike, with no packet path.
        c.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    @Override
    public void send(Player p, String message) {
        p.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    @Override
    public void sendTitle(Player p, Object tit, Object sub) {
    }

    @Override
    public void updateInventoryTitle(Player p, String text) {
        // A 40-character title becomes its first 31 characters plus a tilde, 32 in all.
        if (text.length() > 32)
            text = text.substring(0, 31) + "~";
        try {
            EntityPlayer eP = ((CraftPlayer) p).getHandle();
            PacketPlayOutOpenWindow packet = new PacketPlayOutOpenWindow(eP.activeContainer.windowId, "minecraft:chest",
                    IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + ChatColor.translateAlternateColorCodes('&', text).replace("\\", "\\\\").replace("\"", "\\\"") + "\"}"), p.getOpenInventory().getTopInventory().getSize());
            eP.playerConnection.sendPacket(packet);
            eP.updateInventory(eP.activeContainer);
        } catch (Exception | LinkageError e) {
        }
    }

}
