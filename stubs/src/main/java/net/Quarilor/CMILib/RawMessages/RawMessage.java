// Stand-in of the maker's GUI/utility library (not served): a chat message with hover text (the hover is kept, not shown).
package net.Quarilor.CMILib.RawMessages;

import org.bukkit.command.CommandSender;

import net.Quarilor.CMILib.Colors.CMIChatColor;

public class RawMessage {

	private final StringBuilder text = new StringBuilder();
	private final StringBuilder hover = new StringBuilder();

	public RawMessage addText(String text) {
		if (text != null)
			this.text.append(CMIChatColor.translate(text));
		return this;
	}

	public RawMessage addHover(String hover) {
		if (hover != null)
			this.hover.append(CMIChatColor.translate(hover));
		return this;
	}

	public void show(CommandSender sender) {
		if (sender != null)
			sender.sendMessage(text.toString());
	}
}
