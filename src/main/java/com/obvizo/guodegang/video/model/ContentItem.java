package com.obvizo.guodegang.video.model;

/**
 * 目录项. Gson fills the fields by name, so they match the reply's JSON keys.
 */
public class ContentItem {
	private String Name;
	private String Code;
	private String PCode;
	private String DisplayOrder;

	public String getName() {
		return Name;
	}

	public String getCode() {
		return Code;
	}

	public String getPCode() {
		return PCode;
	}

	public String getDisplayOrder() {
		return DisplayOrder;
	}
}
