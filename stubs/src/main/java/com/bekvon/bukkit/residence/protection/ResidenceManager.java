// Stand-in for the Residence plug-in's API (not served): all plots in world-file order, found by name, owner or place.
package com.bekvon.bukkit.residence.protection;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class ResidenceManager {

	private final List<ClaimedResidence> residences = new ArrayList<>();

	public void addResidence(ClaimedResidence res) {
		residences.add(res);
	}

	/** The plot of that name (ignoring case), or null. */
	public ClaimedResidence getByName(String name) {
		for (ClaimedResidence res : residences) {
			if (res.getName().equalsIgnoreCase(name))
				return res;
		}
		return null;
	}

	/** The plot containing the location, or null. */
	public ClaimedResidence getByLoc(Location loc) {
		for (ClaimedResidence res : residences) {
			for (CuboidArea area : res.getAreaArray()) {
				if (area.containsLoc(loc))
					return res;
			}
		}
		return null;
	}

	/** Names of the plots the player owns, in a stable order (no plot is hidden here). */
	public ArrayList<String> getResidenceList(String player, boolean showHidden, boolean onlyHidden) {
		ArrayList<String> list = new ArrayList<>();
		if (onlyHidden)
			return list;
		for (ClaimedResidence res : residences) {
			if (res.getOwner().equalsIgnoreCase(player))
				list.add(res.getName());
		}
		return list;
	}

	/** Makes the target the plot's owner; without resadmin only the owner may give it. */
	public void giveResidence(Player reqPlayer, String targPlayer, String residence, boolean resadmin) {
		ClaimedResidence res = getByName(residence);
		if (res == null || targPlayer == null)
			return;
		if (!resadmin && (reqPlayer == null || !res.getOwner().equalsIgnoreCase(reqPlayer.getName())))
			return;
		res.setOwner(targPlayer);
	}
}
