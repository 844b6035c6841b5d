// Stand-in server runtime: a world, known by name; its players are the online players in it.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class StandInWorld implements World {
	private final StandInServer server;
	private final String name;

	StandInWorld(StandInServer server, String name) {
		this.server = server;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<Player> getPlayers() {
		List<Player> list = new ArrayList<>();
		for (Player one : server.getOnlinePlayers())
			if (one.getWorld() == this)
				list.add(one);
		return list;
	}

	@Override
	public String toString() {
		return "StandInWorld{name=" + name + "}";
	}
}
