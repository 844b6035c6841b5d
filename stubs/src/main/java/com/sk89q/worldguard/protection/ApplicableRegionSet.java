// Stand-in for the WorldGuard plug-in's API (not served): the regions that apply at one place.
package com.sk89q.worldguard.protection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class ApplicableRegionSet implements Iterable<ProtectedRegion> {

	private final List<ProtectedRegion> regions;

	public ApplicableRegionSet(Collection<ProtectedRegion> regions) {
		this.regions = Collections.unmodifiableList(new ArrayList<>(regions));
	}

	@Override
	public Iterator<ProtectedRegion> iterator() {
		return regions.iterator();
	}
}
