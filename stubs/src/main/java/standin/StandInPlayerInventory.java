// Stand-in server runtime: a player's 36 inventory slots (0-8 hotbar, 9-35 storage).
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayerInventory extends StandInInventory implements PlayerInventory {
	private final HumanEntity owner;

	public StandInPlayerInventory(HumanEntity owner) {
		super(owner, 36, "container.inventory");
		this.owner = owner;
		viewers.add(owner);
	}

	@Override
	public HumanEntity getHolder() {
		return owner;
	}
}
