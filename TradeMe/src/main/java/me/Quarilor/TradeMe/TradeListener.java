package me.Quarilor.TradeMe;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class TradeListener implements Listener {
	private TradeMe plugin;

	public TradeListener(TradeMe plugin) {
		this.plugin = plugin;
	}

	/**
	 * A player hurt by another player is in combat from now on, for CheckPlayers' NonCombatTime.
	 */
	@EventHandler(ignoreCancelled = true)
	public void onDamage(EntityDamageByEntityEvent event) {
		if (event.getEntity() instanceof Player && event.getDamager() instanceof Player)
			plugin.getUtil().DamageTimer.put(event.getEntity().getUniqueId(), System.currentTimeMillis());
	}
}
