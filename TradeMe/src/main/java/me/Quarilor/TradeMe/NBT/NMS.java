package me.Quarilor.TradeMe.NBT;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Version-specific sending of chat, titles and open-inventory titles.
 */
public interface NMS {
    void send(CommandSender p0, String p1);
    void send(Player p0, String p1);
    void sendTitle(Player p0, Object p1, Object p2);
    void updateInventoryTitle(Player p0, String p1);
}
