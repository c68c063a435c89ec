package com.velrorel.komuna.util;

/**
 * A group header of the start list and the drawer: its title and the drawable ids of its icon and
 * expand indicator.
 */
public class ExpLVParent {

	private String title;
	private int icon;
	private int indicator;

	/**
	 * There are no setters, so the values are fixed at construction and used unchecked.
	 */
	public ExpLVParent(String title, int icon, int indicator) {
		this.title = title;
		this.icon = icon;
		this.indicator = indicator;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public int getIndicator() {
		return indicator;
	}
}
