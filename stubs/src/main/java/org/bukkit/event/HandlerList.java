// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.event;

/** Each event class holds one; the stand-in server keeps the registered handlers itself. */
public class HandlerList {
}
