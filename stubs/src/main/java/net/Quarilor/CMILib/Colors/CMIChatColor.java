// Stand-in of the maker's GUI/utility library (not served): colour code translating and stripping.
package net.Quarilor.CMILib.Colors;

import java.util.regex.Pattern;

public class CMIChatColor {

	private static final Pattern AMPERSAND_CODE = Pattern.compile("&([0-9a-fk-orA-FK-OR])");
	private static final Pattern ANY_CODE = Pattern.compile("[&\u00a7][0-9a-fk-orA-FK-OR]");

	public static String translate(String text) {
		if (text == null)
			return null;
		return AMPERSAND_CODE.matcher(text).replaceAll("\u00a7$1");
	}

	public static String stripColor(String text) {
		if (text == null)
			return null;
		return ANY_CODE.matcher(text).replaceAll("");
	}
}
