package me.Quarilor.TradeMe;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * The sounds of config.yml's Sounds section, one per moment of a trade.
 */
public class ConfigFile {

	public enum soundTypes {
		selectMode, switchSameMode, switchMode, confirmTrade, confirmBothTrade, cancelTrade, fullInventory;

		private TradeSound sound = new TradeSound(null);

		public TradeSound getSound() {
			return sound;
		}

		void setSound(TradeSound sound) {
			this.sound = sound;
		}
	}

	public static class TradeSound {
		private Sound sound;

		public TradeSound(Sound sound) {
			this.sound = sound;
		}

		/**
		 * Plays the sound to the player where they stand; a sound that is not set plays nothing.
		 */
		public void play(Player player) {
			if (sound != null && player != null)
				player.playSound(player.getLocation(), sound, 1F, 1F);
		}
	}
}
