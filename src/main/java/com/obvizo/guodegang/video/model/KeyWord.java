package com.obvizo.guodegang.video.model;

/**
 * 热门搜索词. Gson fills Key by field name.
 */
public class KeyWord {
	private String Key;

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}
}
