/*
 * Parses a JSON array string into a LinkedList of Items, KeyWord or ContentItem with Gson,
 * building a new Gson on each call.
 */
package com.obvizo.guodegang.video.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvizo.guodegang.video.model.ContentItem;
import com.obvizo.guodegang.video.model.KeyWord;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class JsonUtils {
	
	public JsonUtils() {
	}
	
	public static LinkedList<Items> parseItem(String jsonData) {
		// The anonymous TypeToken subclass keeps the element type, so Gson builds Items objects
		// instead of generic maps.
		Type listType = new TypeToken<LinkedList<Items>>()
                {}.getType();
		 
		Gson gson = new Gson();
		// Malformed JSON throws JsonSyntaxException; null or empty input returns null rather than
		// an empty list.
		return gson.fromJson(jsonData, listType);
	}
	
	public static LinkedList<KeyWord> parseKeyWord(String jsonData) {
		Type listType = new TypeToken<LinkedList<KeyWord>>()
                {}.getType();
		 
		Gson gson = new Gson();
		return gson.fromJson(jsonData, listType);
	}
	
	public static LinkedList<ContentItem> parseContent(String jsonData) {
		Type listType = new TypeToken<LinkedList<ContentItem>>()
                {}.getType();
		 
		Gson gson = new Gson();
		return gson.fromJson(jsonData, listType);
	}
}
