/*
 * Declares the text operations each server-version class implements: chat messages, titles and
 * subtitles, and retitling an open inventory.
 */
package me.Quarilor.TradeMe.NBT;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public interface NMS {
    void send(CommandSender sender, String message);
    void send(Player player, String message);
    void sendTitle(Player player, Object title, Object subtitle);
    void updateInventoryTitle(Player player, String title);
}
