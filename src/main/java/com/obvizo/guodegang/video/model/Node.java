/*
 * Plain data holder for a directory, book or episode. Dao fills and stores it: the content table
 * holds the fields from code to path in declaration order, and history holds name, parentCode,
 * position, code, id and path.
 */
package com.obvizo.guodegang.video.model;

import java.io.Serializable;

/**
 * 节点: a directory, a book or an episode. It travels in Intent extras, hence Serializable.
 * path stays null unless set: history tells online items from local ones by it. state 4 marks
 * a downloaded episode.
 */
public class Node implements Serializable {
	/**
	 * Java serialization checks this value, so changing it makes Nodes written with the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Identifies the node; a cached list's rows point to their parent by this value through
	 * parentCode.
	 */
	private String code;
	private String name;
	private String flag;
	private String URL;
	private int count;
	/**
	 * Together with parentCode, this keys an online history row in Dao.saveHistory.
	 */
	private int id;
	private String downURL;
	private String broadcaster;
	private String briefIntroduction;
	private String isOver;
	/**
	 * VideoListAdapter puts this in the cover's tag, and the image loader fetches it from there.
	 */
	private String picURL;
	private String updateTime;
	private String type;
	private String favourites;
	/**
	 * Dao.getContent selects a cached list by this value, and saveContent replaces the rows by it.
	 */
	private String parentCode;
	private String parentName;
	private String path;
	/**
	 * This field is not in the content table. Only history rows store it, as the playback position
	 * given to saveHistory.
	 */
	private int position;
	/**
	 * Neither Dao table has a column for this, so it is only set through setState.
	 */
	private int state;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDownURL() {
		return downURL;
	}

	public void setDownURL(String downURL) {
		this.downURL = downURL;
	}

	public String getBroadcaster() {
		return broadcaster;
	}

	public void setBroadcaster(String broadcaster) {
		this.broadcaster = broadcaster;
	}

	public String getBriefIntroduction() {
		return briefIntroduction;
	}

	public void setBriefIntroduction(String briefIntroduction) {
		this.briefIntroduction = briefIntroduction;
	}

	public String getIsOver() {
		return isOver;
	}

	public void setIsOver(String isOver) {
		this.isOver = isOver;
	}

	public String getPicURL() {
		return picURL;
	}

	public void setPicURL(String picURL) {
		this.picURL = picURL;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFavourites() {
		return favourites;
	}

	public void setFavourites(String favourites) {
		this.favourites = favourites;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
