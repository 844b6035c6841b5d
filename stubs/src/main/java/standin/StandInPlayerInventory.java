// Stand-in server runtime: a player's 36 inventory slots (0-8 hotbar, 9-35 storage).
package standin;

import org.bukkit.inventory.PlayerInventory;

public class StandInPlayerInventory extends StandInInventory implements PlayerInventory {
	public StandInPlayerInventory() {
		super(36, "container.inventory");
	}
}
