// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
	UUID getUniqueId();

	/** A copy of the entity's location. */
	Location getLocation();

	World getWorld();

	String getName();

	boolean hasMetadata(String metadataKey);
}
