// Stand-in of the maker's GUI/utility library (not served): server versions; the stand-in server is 1.12.
package net.Quarilor.CMILib.Version;

public enum Version {
	v1_12_R1,
	v1_13_R1,
	v1_15_R1;

	public static Version getCurrent() {
		return v1_12_R1;
	}

	public static boolean isCurrentEqualOrHigher(Version version) {
		return getCurrent().ordinal() >= version.ordinal();
	}
}
