/*
 * Implements the NMS interface for the v1_9_R1 server internals by turning '&'-coded text into raw
 * client packets. Chat text is wrapped in a one-field JSON component and sent as a chat packet
 * with position byte 2. Titles and subtitles go out as separate title packets. An open inventory
 * is renamed by resending its open-window packet. Each method casts the Player to CraftPlayer to
 * reach its connection, and send falls back to Bukkit's sendMessage when the packet path throws.
 */
package me.Quarilor.TradeMe.NBT;

import net.minecraft.server.v1_9_R1.EntityPlayer;
import net.minecraft.server.v1_9_R1.IChatBaseComponent;
import net.minecraft.server.v1_9_R1.PacketPlayOutChat;
import net.minecraft.server.v1_9_R1.PacketPlayOutOpenWindow;
import net.minecraft.server.v1_9_R1.PacketPlayOutTitle;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_9_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_9_R1.util.CraftChatMessage;
import org.bukkit.entity.Player;

public class v1_9_R1 implements NMS {

    /**
     * A Player gets the raw message, which send(Player) translates; any other sender gets the '&'
     * codes translated here.
     */
    @Override
    public void send(CommandSender sender, String message) {
        if (sender instanceof Player)
            send((Player) sender, message);
        else
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    /**
     * Backslashes are escaped before quotes so the backslash added for a quote is not doubled:
     * a"b\c becomes a\"b\\c inside the JSON.
     */
    @Override
    public void send(Player player, String message) {
        try {
            CraftPlayer cPlayer = (CraftPlayer) player;
            // Escape backslashes and quotes so the text stays a valid JSON string
            IChatBaseComponent cbc = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + ChatColor.translateAlternateColorCodes('&', message).replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
            PacketPlayOutChat packet = new PacketPlayOutChat(cbc, (byte) 2);
            (cPlayer).getHandle().playerConnection.sendPacket(packet);
        } catch (Exception ex) {
            // The fallback sends the message as given, so '&' codes are not translated on this
            // path.
            player.sendMessage(message);
        }
    }

    /**
     * A null title or subtitle skips its packet, and any other object becomes text through
     * String.valueOf, so both, one or neither packet is sent, title first.
     */
    @Override
    public void sendTitle(Player player, Object title, Object subtitle) {
        // The cast sits outside any try, so a non-CraftPlayer or a failing packet build reaches
        // the caller.
        CraftPlayer cPlayer = (CraftPlayer) player;

        if (title != null) {
            // fromString yields an array of components, and only the first goes into the packet.
            PacketPlayOutTitle packetTitle = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, CraftChatMessage.fromString(ChatColor.translateAlternateColorCodes('&', String.valueOf(title)))[0]);
            (cPlayer).getHandle().playerConnection.sendPacket(packetTitle);
        }
        if (subtitle != null) {
            PacketPlayOutTitle packetSubtitle = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, CraftChatMessage.fromString(ChatColor.translateAlternateColorCodes('&', String.valueOf(subtitle)))[0]);
            (cPlayer).getHandle().playerConnection.sendPacket(packetSubtitle);
        }
    }

    /**
     * Renames the open window by sending a new open-window packet with the same window id, the
     * "minecraft:chest" type and the top inventory's slot count.
     */
    @Override
    public void updateInventoryTitle(Player player, String title) {
        // Titles over 32 characters are cut to 31 and end with "~", so a 40-character title
        // becomes 32 characters.
        if (title.length() > 32) {
            title = title.substring(0, 31) + "~";
        }

        try {
            EntityPlayer cPlayer = ((CraftPlayer) player).getHandle();
            PacketPlayOutOpenWindow packet = new PacketPlayOutOpenWindow(cPlayer.activeContainer.windowId, "minecraft:chest", IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + ChatColor.translateAlternateColorCodes('&', title).replace("\\", "\\\\").replace("\"", "\\\"") + "\"}"), player.getOpenInventory().getTopInventory().getSize());
            cPlayer.playerConnection.sendPacket(packet);
            // Resends the container's items so the client shows them again after the window is
            // reopened by the packet above.
            cPlayer.updateInventory(cPlayer.activeContainer);
        } catch (Exception ex) {
        }
    }
}
