// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/** Plain Java serialization (ItemStack is Serializable). */
public class BukkitObjectOutputStream extends ObjectOutputStream {
	public BukkitObjectOutputStream(OutputStream out) throws IOException {
		super(out);
	}
}
