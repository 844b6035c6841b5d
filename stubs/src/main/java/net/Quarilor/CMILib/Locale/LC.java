// Stand-in of the maker's GUI/utility library (not served): the library's own messages.
package net.Quarilor.CMILib.Locale;

import org.bukkit.command.CommandSender;

import net.Quarilor.CMILib.Colors.CMIChatColor;

public enum LC {
	info_NoPermission("&cYou don't have permission!"),
	info_ListSpliter(", ");

	private final String text;

	LC(String text) {
		this.text = text;
	}

	public String getLocale() {
		return CMIChatColor.translate(text);
	}

	public void sendMessage(CommandSender sender) {
		if (sender != null)
			sender.sendMessage(getLocale());
	}
}
