/*
 * Static calls to a remote TingShuService: each method creates a new service, sends one request,
 * then either logs the reply or parses its JSON through JsonUtils and copies each record into a
 * Node or KeyWord list. Item records are copied field by field into Nodes numbered from 0 in reply
 * order, with Counts parsed as an int. All methods except getItemFromHot catch any exception,
 * print it and return what was built so far, so a failure looks like an empty or partial result;
 * getItemFromHot lets every exception reach its caller.
 */
package com.obvizo.guodegang.video.json;

import android.util.Log;

import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.model.ContentItem;
import com.obvizo.guodegang.video.model.KeyWord;
import com.obvizo.guodegang.video.model.Node;
import com.obvizo.guodegang.video.webservice.TingShuService;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 子节点
 * 
 */
public class ItemOperate {

	/**
	 * The declared SocketTimeoutException never leaves this method because catch(Exception)
	 * absorbs it, yet callers must still handle it.
	 */
	public static   void updateDownNum (String downNum, String imei, String mac) throws SocketTimeoutException {
		try{
			TingShuService tsService = new TingShuService();
			String rltString = tsService.updateDownNum(downNum, imei, mac);
			// The reply is only logged; nothing is returned.
			Log.v("updateDownNum",rltString);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Same shape as updateDownNum: one request, reply logged, failures printed and dropped.
	 */
	public static   void updateClickNum (String songID, String imei, String mac) throws SocketTimeoutException {
		try{
			TingShuService tsService = new TingShuService();
			String rltString = tsService.updateClickNum(songID, imei, mac);
			Log.v("updateClickNum",rltString);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}	
	
	/**
	 * Sends the keywords with the id in one request; the reply is only logged.
	 */
	public static   void updateKeywordByBook (String keywords, String id) throws SocketTimeoutException {
		try{
			TingShuService tsService = new TingShuService();
			String rltString = tsService.updateKeywordByBook(keywords, id);
			Log.v("updateClickNum",rltString);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}	

	/**
	 * Returns the Status of the first record in the version reply; with no records or on any
	 * failure it returns what a new Node holds for isOver.
	 */
	public static   String getVersionCode (String softwareCode) throws SocketTimeoutException {
		Node node = new Node();
		try{
			TingShuService tsService = new TingShuService();
			String rltString = tsService.getVersionCode(softwareCode);
			List<Items> lk = JsonUtils.parseItem(rltString);
			int id = 0;
			if(lk.size() > 0){
				// only the first entry is used
				Items i = lk.get(0);
				node.setCode(i.getCode());
				node.setName(i.getName());
				node.setFlag(i.getFlag());
				node.setURL(i.getPath());
				// A null or non-numeric Counts throws here, and the catch leaves the later fields
				// of node unset.
				node.setCount(Integer.parseInt(i.getCounts()));
				// id is 0 here, as only one node is built.
				node.setId(id++);
				node.setDownURL(i.getDownUrl());
				// Unlike the list methods, which read Broadcaster, this one takes the broadcaster
				// from Author.
				node.setBroadcaster(i.getAuthor());
				node.setBriefIntroduction(i.getRemark());
				node.setIsOver(i.getStatus());
				node.setPicURL(i.getCover());
				node.setUpdateTime(i.getUpTime());
				node.setType(i.getType());
				node.setFavourites(i.getPopular());
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return node.getIsOver();
	}

	/**
	 * Returns the raw service reply, or "" if the call throws.
	 */
	public static   String insertMicroBlog (String mac, String ip, String is, String user) throws SocketTimeoutException {
		String html = "";
		try{
			TingShuService tsService = new TingShuService();
			html = tsService.insertMicroBlog(mac, ip, is, user);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return html;
	}

	/**
	 * Each record becomes a Node with ids running 0, 1, 2 in reply order; a three-record reply
	 * gives ids 0, 1 and 2.
	 */
	public static   List<Node> getItemByCode (String parentCode) throws SocketTimeoutException {
		Node node;
		List<Node> list = new ArrayList<Node>();
		try{
			TingShuService tsService = new TingShuService();
			String rltString = tsService.getItemByCode(parentCode);
			List<Items> lk = JsonUtils.parseItem(rltString);
			int id = 0;
			// If the parse yields null, lk.size() throws and the empty list is returned.
			if(lk.size() > 0){
				for(Items i: lk){
					node = new Node();
					node.setCode(i.getCode());
					node.setName(i.getName());
					node.setFlag(i.getFlag());
					node.setURL(i.getPath());
					// If Counts on the third record is not numeric, parseInt throws and the list
					// keeps only the first two nodes.
					node.setCount(Integer.parseInt(i.getCounts()));
					node.setId(id++);
					node.setDownURL(i.getDownUrl());
					node.setBroadcaster(i.getBroadcaster());
					node.setBriefIntroduction(i.getRemark());
					node.setIsOver(i.getStatus());
					node.setPicURL(i.getCover());
					node.setUpdateTime(i.getUpTime());
					node.setType(i.getType());
					node.setFavourites(i.getPopular());
					// A node is added only after all its fields are set, so a throw mid-record
					// drops that whole record.
					list.add(node);
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * startRow and endRow go to the service unchanged; no paging happens here.
	 */
	public static   List<Node> getItemBySearch (String keyword, int startRow, int endRow) throws SocketTimeoutException {
		Node node;
		List<Node> list = new ArrayList<Node>();
		try{
			TingShuService tsService = new TingShuService();
			String rltString = tsService.getItemBySearch(keyword, startRow, endRow);
			List<Items> lk = JsonUtils.parseItem(rltString);
			int id = 0;
			if(lk.size() > 0){
				for(Items i: lk){
					node = new Node();
					node.setCode(i.getCode());
					node.setName(i.getName());
					node.setFlag(i.getFlag());
					node.setURL(i.getPath());
					node.setCount(Integer.parseInt(i.getCounts()));
					node.setId(id++);
					node.setDownURL(i.getDownUrl());
					node.setBroadcaster(i.getBroadcaster());
					node.setBriefIntroduction(i.getRemark());
					node.setIsOver(i.getStatus());
					node.setPicURL(i.getCover());
					node.setUpdateTime(i.getUpTime());
					node.setType(i.getType());
					node.setFavourites(i.getPopular());
					list.add(node);
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * Each parsed KeyWord is copied into a new one carrying only its key.
	 */
	public static   List<KeyWord> getKeyword (int startRow, int endRow) throws SocketTimeoutException {
		KeyWord keyWord;
		List<KeyWord> list = new ArrayList<KeyWord>();
		try{
			TingShuService tsService = new TingShuService();
			String rltString = tsService.getKeyword(startRow, endRow);
			// Logged before parsing, so the raw reply appears even when parsing fails.
			Log.v("Keyword",rltString);
			List<KeyWord> lk = JsonUtils.parseKeyWord(rltString);
			if(lk.size() > 0){
				for(KeyWord i: lk){
					keyWord = new KeyWord();
					keyWord.setKey(i.getKey());
					list.add(keyWord);
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * Directory records are ContentItems, not Items; each Node gets flag "0", its parent code from
	 * PCode and its id from DisplayOrder rather than a running count.
	 */
	public static   List<Node> getAllDirectory () throws SocketTimeoutException {
		Node node;
		List<Node> list = new ArrayList<Node>();
		try{
			TingShuService tsService = new TingShuService();
			String rltString = tsService.getAllDirectory();
			List<ContentItem> lk = JsonUtils.parseContent(rltString);
			if(lk.size() > 0){
				for(ContentItem i: lk){
					node = new Node();
					node.setName(i.getName());
					node.setCode(i.getCode());
					node.setParentCode(i.getPCode());
					node.setFlag("0");
					// A non-numeric DisplayOrder throws, ending the list at that record.
					node.setId(Integer.valueOf(i.getDisplayOrder()));
					list.add(node);
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 0 is the result if the service call throws or the reply is not a number.
	 */
	public static  int  getItemNumByParentCode (String parentCode) throws SocketTimeoutException {
		try{
			TingShuService tsService = new TingShuService();
			String rltString = tsService.getItemNumByParentCode(parentCode);
			// Integer.valueOf does not trim, so a reply such as " 42" with spaces also gives 0.
			return Integer.valueOf(rltString);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Like getItemByCode, but each Node also records the given parent code and name and a local
	 * file path.
	 */
	public static   List<Node> getItemByParetCode (String parentCode, String parentName) throws SocketTimeoutException {
		Node node;
		List<Node> list = new ArrayList<Node>();
		try{
			TingShuService tsService = new TingShuService();
			String rltString = tsService.getItemByParetCode(parentCode);
			List<Items> lk = JsonUtils.parseItem(rltString);
			int id = 0;
			if(lk.size() > 0){
				for(Items i: lk){
					node = new Node();
					node.setCode(i.getCode());
					node.setName(i.getName());
					node.setFlag(i.getFlag());
					node.setURL(i.getPath());
					node.setParentName(parentName);
					// Relies on setName above; parentName "A" and name "B" give LOCAL_FILE
					// followed by "/A/B.mp3".
					node.setPath(AppConf.LOCAL_FILE + "/" + parentName + "/" + node.getName() + ".mp3");
					node.setCount(Integer.parseInt(i.getCounts()));
					node.setId(id++);
					node.setDownURL(i.getDownUrl());
					node.setParentCode(parentCode);
					node.setBroadcaster(i.getBroadcaster());
					node.setBriefIntroduction(i.getRemark());
					node.setIsOver(i.getStatus());
					node.setPicURL(i.getCover());
					node.setUpdateTime(i.getUpTime());
					node.setType(i.getType());
					node.setFavourites(i.getPopular());
					list.add(node);
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * The cover argument is both sent to the service and stored as each Node's parent code.
	 */
	public static   List<Node> getTopPhoto (String cover) throws SocketTimeoutException {
		Node node;
		List<Node> list = new ArrayList<Node>();
		try{
			TingShuService tsService = new TingShuService();
			String rltString = tsService.getTopPhoto(cover);
			List<Items> lk = JsonUtils.parseItem(rltString);
			int id = 0;
			if(lk.size() > 0){
				for(Items i: lk){
					node = new Node();
					node.setCode(i.getCode());
					node.setName(i.getName());
					node.setFlag(i.getFlag());
					node.setURL(i.getPath());
					node.setCount(Integer.parseInt(i.getCounts()));
					node.setId(id++);
					node.setDownURL(i.getDownUrl());
					node.setParentCode(cover);
					node.setBroadcaster(i.getBroadcaster());
					node.setBriefIntroduction(i.getRemark());
					node.setIsOver(i.getStatus());
					node.setPicURL(i.getCover());
					node.setUpdateTime(i.getUpTime());
					node.setType(i.getType());
					node.setFavourites(i.getPopular());
					list.add(node);
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Same mapping as getItemFromNew(int, int), with directoryID also sent to the service.
	 */
	public static   List<Node> getItemFromNew (int startRow, int endRow, String directoryID) throws SocketTimeoutException {
		Node node;
		List<Node> list = new ArrayList<Node>();
		try{
			TingShuService tsService = new TingShuService();
			String rltString = tsService.getItemFromNew(startRow, endRow, directoryID);
			List<Items> lk = JsonUtils.parseItem(rltString);
			// Logged after parsing, so a reply that fails to parse is never logged.
			Log.v("Parent",rltString);
			int id = 0;
			if(lk.size() > 0){
				for(Items i: lk){
					node = new Node();
					node.setCode(i.getCode());
					node.setName(i.getName());
					node.setFlag(i.getFlag());
					node.setURL(i.getPath());
					node.setCount(Integer.parseInt(i.getCounts()));
					node.setId(id++);
					node.setDownURL(i.getDownUrl());
					node.setBroadcaster(i.getBroadcaster());
					node.setBriefIntroduction(i.getRemark());
					node.setIsOver(i.getStatus());
					node.setPicURL(i.getCover());
					node.setUpdateTime(i.getUpTime());
					node.setType(i.getType());
					node.setFavourites(i.getPopular());
					list.add(node);
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Same mapping as the overload above, without a directoryID.
	 */
	public static   List<Node> getItemFromNew (int startRow, int endRow) throws SocketTimeoutException {
		Node node;
		List<Node> list = new ArrayList<Node>();
		try{
			TingShuService tsService = new TingShuService();
			String rltString = tsService.getItemFromNew(startRow, endRow);
			List<Items> lk = JsonUtils.parseItem(rltString);
			Log.v("Parent",rltString);
			int id = 0;
			if(lk.size() > 0){
				for(Items i: lk){
					node = new Node();
					node.setCode(i.getCode());
					node.setName(i.getName());
					node.setFlag(i.getFlag());
					node.setURL(i.getPath());
					node.setCount(Integer.parseInt(i.getCounts()));
					node.setId(id++);
					node.setDownURL(i.getDownUrl());
					node.setBroadcaster(i.getBroadcaster());
					node.setBriefIntroduction(i.getRemark());
					node.setIsOver(i.getStatus());
					node.setPicURL(i.getCover());
					node.setUpdateTime(i.getUpTime());
					node.setType(i.getType());
					node.setFavourites(i.getPopular());
					list.add(node);
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return list;
	}
	
	/**
	 * No try/catch: a service or parse failure, a null parse result or a bad Counts value throws
	 * to the caller, which then gets no partial list.
	 */
	public static   List<Node> getItemFromHot (int startRow, int endRow) throws XmlPullParserException, IOException {
		Node node;
		List<Node> list = new ArrayList<Node>();
			TingShuService tsService = new TingShuService();
			String rltString = tsService.getItemFromHot(startRow, endRow);
			List<Items> lk = JsonUtils.parseItem(rltString);
			int id = 0;
			if(lk.size() > 0){
				for(Items i: lk){
					node = new Node();
					node.setCode(i.getCode());
					node.setName(i.getName());
					node.setFlag(i.getFlag());
					node.setURL(i.getPath());
					node.setCount(Integer.parseInt(i.getCounts()));
					node.setId(id++);
					node.setDownURL(i.getDownUrl());
					node.setBroadcaster(i.getBroadcaster());
					node.setBriefIntroduction(i.getRemark());
					node.setIsOver(i.getStatus());
					node.setPicURL(i.getCover());
					node.setUpdateTime(i.getUpTime());
					node.setType(i.getType());
					node.setFavourites(i.getPopular());
					list.add(node);
				}
			}
		return list;
	}
}
