package me.Quarilor.TradeMe.Containers;

/**
 * The step sizes of a mode's four amount buttons.
 */
public class Amounts {
	private double[] amounts;

	public Amounts(double... amounts) {
		this.amounts = amounts;
	}

	public Double getAmount(int place) {
		return amounts[place];
	}
}
