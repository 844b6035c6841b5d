// Stand-in of the maker's GUI/utility library (not served): number helpers.
package net.Quarilor.CMILib.Container;

public class CMINumber {

	public static double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}
}
