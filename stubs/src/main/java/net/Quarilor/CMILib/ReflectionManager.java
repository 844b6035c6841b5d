// Stand-in of the maker's GUI/utility library (not served): changes the title of a player's open window.
package net.Quarilor.CMILib;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;

import net.Quarilor.CMILib.Colors.CMIChatColor;

public class ReflectionManager {

	public void updateInventoryTitle(Player player, String title) {
		if (player == null || title == null)
			return;
		InventoryView view = player.getOpenInventory();
		if (view == null)
			return;
		view.setTitle(CMIChatColor.translate(title));
	}
}
