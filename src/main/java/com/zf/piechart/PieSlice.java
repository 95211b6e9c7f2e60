/*
 * Holds one value and color from the caller, together with the percentage, sweep and start angle
 * that PieChart writes into it when it lays out and animates the chart.
 */
package com.zf.piechart;

public class PieSlice {

	private float value;
	private float percentage;
	/**
	 * 0 means no color was chosen, and PieChart then assigns its default color.
	 */
	private int color=0;
	private float sweepAngle=0;
	private float startAngle=0;

	
	public PieSlice() {
		super();
	}
	
	public PieSlice(float value, int color) {
		super();
		this.value = value;
		this.color = color;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public float getPercentage() {
		return percentage;
	}

	public void setPercentage(float percentage) {
		this.percentage = percentage;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getSweepAngle() {
		return sweepAngle;
	}

	public void setSweepAngle(float sweepAngle) {
		this.sweepAngle = sweepAngle;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

}
