/*
 * Holds one item record as Gson fills it in JsonUtils.parseItem, with every value kept as a
 * string; ItemOperate copies these into Node objects.
 */
package com.obvizo.guodegang.video.json;

/**
 * Gson's default naming matches JSON keys to these field names exactly, capitals included, and
 * writes the fields directly rather than through the setters.
 */
public class Items {
	/**
	 * Numeric text; ItemOperate runs Integer.parseInt on it, so a null or non-numeric value throws
	 * there.
	 */
	private String Counts;
	/**
	 * Copied into Node's URL, not its path.
	 */
	private String Path;
	private String Code;
	private String Name;
	private String Flag;
	private String DownUrl;
	/**
	 * ItemOperate.getVersionCode uses this as the broadcaster, where its list methods use
	 * Broadcaster.
	 */
	private String Author;
	private String Remark;
	private String Broadcaster;
	private String UpTime;
	/**
	 * Becomes Node's isOver, which getVersionCode returns.
	 */
	private String Status;
	private String Cover;
	private String Type;
	/**
	 * Becomes Node's favourites.
	 */
	private String Popular;
	
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getFlag() {
		return Flag;
	}
	public void setFlag(String flag) {
		Flag = flag;
	}
	public String getPath() {
		return Path;
	}
	public void setPath(String path) {
		Path = path;
	}
	public void setCounts(String Counts){
		this.Counts = Counts;
	}
	public String getCounts(){
		return Counts;
	}
	public void setDownUrl(String DownUrl){
		this.DownUrl = DownUrl;
	}
	public String getDownUrl(){
		return DownUrl;
	}
	public void setAuthor(String Author){
		this.Author = Author;
	}
	public String getAuthor(){
		return Author;
	}
	public void setRemark(String Remark){
		this.Remark = Remark;
	}
	public String getRemark(){
		return Remark;
	}
	public void setBroadcaster(String Broadcaster){
		this.Broadcaster = Broadcaster;
	}
	public String getBroadcaster(){
		return Broadcaster;
	}
	public void setUpTime(String UpTime){
		this.UpTime = UpTime;
	}
	public String getUpTime(){
		return UpTime;
	}
	public void setStatus(String Status){
		this.Status = Status;
	}
	public String getStatus(){
		return Status;
	}
	public void setCover(String Cover){
		this.Cover = Cover;
	}
	public String getCover(){
		return Cover;
	}
	public void setType(String Type){
		this.Type = Type;
	}
	public String getType(){
		return Type;
	}
	public void setPopular(String Popular){
		this.Popular = Popular;
	}
	public String getPopular(){
		return Popular;
	}
}
