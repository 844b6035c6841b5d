package me.Quarilor.TradeMe.Containers;

/**
 * What the four buttons under a mode do: step an amount up and down, or confirm the offer.
 */
public enum AmountClickAction {
	Amounts, Confirm;
}
