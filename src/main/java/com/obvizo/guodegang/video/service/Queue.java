package com.obvizo.guodegang.video.service;

/**
 * 下载队列中的一项. flag "0" downloading or waiting, "1" stopped, anything else an error.
 */
public class Queue {
	private String name;
	private String url;
	private String path;
	private String code;
	private String flag;
	private int currentLength;
	private int length;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public int getCurrentLength() {
		return currentLength;
	}
	public void setCurrentLength(int currentLength) {
		this.currentLength = currentLength;
	}
	/**
	 * At least 1: the adapter divides by it before the length is known.
	 */
	public int getLength() {
		return length > 0 ? length : 1;
	}
	public void setLength(int length) {
		this.length = length;
	}
}
