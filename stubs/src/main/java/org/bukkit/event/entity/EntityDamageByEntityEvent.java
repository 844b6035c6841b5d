// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** One entity hurting another. */
public class EntityDamageByEntityEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Entity damager;
	private final Entity entity;
	private boolean cancelled;

	public EntityDamageByEntityEvent(Entity damager, Entity damagee) {
		this.damager = damager;
		this.entity = damagee;
	}

	/** The entity that is hurt. */
	public Entity getEntity() {
		return entity;
	}

	public Entity getDamager() {
		return damager;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
