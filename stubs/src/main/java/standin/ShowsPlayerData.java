// Stand-in server runtime: stand-in plug-ins implement this to add their data to "<player> show".
package standin;

import java.util.List;

import org.bukkit.entity.Player;

public interface ShowsPlayerData {
	/** Lines about the player, each printed as "[Alice|<plugin name>] line". */
	List<String> show(Player player);
}
