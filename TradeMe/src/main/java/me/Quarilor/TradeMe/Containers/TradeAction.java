package me.Quarilor.TradeMe.Containers;

/**
 * A trade mode as the registry knows it. Two actions with the same name are the same mode.
 */
public class TradeAction {
	private String name;
	private AmountClickAction amountClickAction;
	private boolean map;

	public TradeAction(String name, AmountClickAction amountClickAction, boolean map) {
		this.name = name;
		this.amountClickAction = amountClickAction;
		this.map = map;
	}

	public String getName() {
		return name;
	}

	public AmountClickAction getAmountClickAction() {
		return amountClickAction;
	}

	public boolean isMap() {
		return map;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof TradeAction && ((TradeAction) obj).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
