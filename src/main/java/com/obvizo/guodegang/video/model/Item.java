/*
 * Holds the one text of a row, fixed when the item is made.
 */
package com.obvizo.guodegang.video.model;

/**
 * 更多页面的一行
 */
public class Item {
	private String itemText;

	public Item(String itemText) {
		this.itemText = itemText;
	}

	public String getItemText() {
		return itemText;
	}
}
