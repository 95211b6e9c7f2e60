/*
 * Pairs a trade type with a proportion and a proportion type, all read and written through plain
 * accessors.
 */
package com.jalsavan.commission.entity;

public class TerminalPercentageOrder {
	/**
	 * A raw double; nothing here fixes its scale or range.
	 */
	private double proportions;
	private String tradeType;
	private int proportionsType;

	public int getProportionsType() {
		return proportionsType;
	}

	public void setProportionsType(int proportionsType) {
		this.proportionsType = proportionsType;
	}

	public double getProportions() {
		return proportions;
	}

	public void setProportions(double proportions) {
		this.proportions = proportions;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

}
