// Stand-in server runtime: a world, known by name.
package standin;

import org.bukkit.World;

public class StandInWorld implements World {
	private final String name;

	StandInWorld(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "StandInWorld{name=" + name + "}";
	}
}
