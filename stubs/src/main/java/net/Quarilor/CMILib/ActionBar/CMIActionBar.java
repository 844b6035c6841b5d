// Stand-in of the maker's GUI/utility library (not served): sends action bar messages.
package net.Quarilor.CMILib.ActionBar;

import org.bukkit.entity.Player;

import net.Quarilor.CMILib.Colors.CMIChatColor;

public class CMIActionBar {

	public static void send(Player player, String message) {
		if (player == null || message == null)
			return;
		player.sendActionBar(CMIChatColor.translate(message));
	}
}
