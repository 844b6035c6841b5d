package me.Quarilor.TradeMe.Containers;

/**
 * Window layout: REGULAR has three item rows and up to four mode toggles, MEDIUM four item rows
 * and one mode, MAXIMUM five item rows and no modes.
 */
public enum TradeSize {
	REGULAR, MEDIUM, MAXIMUM;
}
