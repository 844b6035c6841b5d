// Stand-in server runtime: an open window (top inventory over the player's), or the player's own view.
package standin;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class StandInView extends InventoryView {
	private final StandInPlayer player;
	private final Inventory top;
	private final boolean window;
	private String title;

	/** window is false for the player's own inventory view, shown when nothing is open. */
	StandInView(StandInPlayer player, Inventory top, boolean window) {
		this.player = player;
		this.top = top;
		this.window = window;
		this.title = top.getTitle();
	}

	@Override
	public Inventory getTopInventory() {
		return top;
	}

	@Override
	public Inventory getBottomInventory() {
		return player.getInventory();
	}

	@Override
	public StandInPlayer getPlayer() {
		return player;
	}

	@Override
	public String getTitle() {
		return title;
	}

	/** The client shows the new title of the open window: printed as "[Alice|title] text". */
	@Override
	public void setTitle(String title) {
		if (!window || player.getOpenView() != this)
			return;
		this.title = title;
		player.getStandInServer().print("[" + player.getName() + "|title] " + title);
	}
}
