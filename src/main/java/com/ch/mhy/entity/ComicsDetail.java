/*
 * Serializable record for one chapter of a comic: its page URLs, local page paths, neighbouring
 * chapter numbers and list display state. Instances are passed whole between screens as an intent
 * extra, and Down wraps one for each download row. It has no behaviour beyond getters and setters,
 * so every object field may be null, while the int and boolean fields default to 0 and false.
 */
package com.ch.mhy.entity;

import java.io.Serializable;

/**
 * 漫画的一话：comic（阅读记录、收藏）和 down（下载）表的一行，也是阅读页传递的对象
 */
public class ComicsDetail implements Serializable {

	/**
	 * A fixed id keeps Java serialization compatible across field additions, which matters because
	 * the object travels inside intents.
	 */
	private static final long serialVersionUID = 1L;
	private Integer mQid;
	private Integer mId;
	private String mName;
	/**
	 * Page addresses joined by Utils.split; DownComicService splits it and fetches one file per
	 * entry.
	 */
	private String mUrl;
	private Integer mNo;
	private String CreateTime;
	private String mTitle;
	private String mDirector;
	private String mPic;
	private String mLianzai;
	/**
	 * Primitive, so it is 0 when never set; the bookshelf sets it to 1 before opening a finished
	 * download.
	 */
	private int rIndex;
	private Integer maxNo;
	private String mContent;
	/**
	 * Local page paths joined by Utils.split and matched by index to mUrl; the download service
	 * names each saved file after the last path segment of the entry with the same index.
	 */
	private String localUrl;
	private String port;
	private Integer minNo;
	private Integer pmNo;
	private Integer nmNo;
	private String updateMessage;
	private String typename;
	private String bigbookId;
	private String sysDate;
	/**
	 * totalPage, partSize and gradescore have setters but no getters in this class, so none of its
	 * methods reads them back.
	 */
	private Integer totalPage;
	private String partSize;
	private Double gradescore;
	private boolean flag;// 整理状态
	private boolean isselect;// 选中
	private boolean isdown;// 已下载

	public Integer getmQid() {
		return mQid;
	}

	public void setmQid(Integer mQid) {
		this.mQid = mQid;
	}

	public Integer getmId() {
		return mId;
	}

	/**
	 * The setter is spelled setMId while the getter is getmId, and setMName differs from getmName
	 * in the same way, so code that finds accessors by name must use these exact spellings.
	 */
	public void setMId(Integer mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setMName(String mName) {
		this.mName = mName;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public Integer getmNo() {
		return mNo;
	}

	public void setmNo(Integer mNo) {
		this.mNo = mNo;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String CreateTime) {
		this.CreateTime = CreateTime;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmDirector() {
		return mDirector;
	}

	public void setmDirector(String mDirector) {
		this.mDirector = mDirector;
	}

	public String getmPic() {
		return mPic;
	}

	public void setmPic(String mPic) {
		this.mPic = mPic;
	}

	public String getmLianzai() {
		return mLianzai;
	}

	public void setmLianzai(String mLianzai) {
		this.mLianzai = mLianzai;
	}

	public int getrIndex() {
		return rIndex;
	}

	public void setrIndex(int rIndex) {
		this.rIndex = rIndex;
	}

	public Integer getMaxNo() {
		return maxNo;
	}

	public void setMaxNo(Integer maxNo) {
		this.maxNo = maxNo;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public Integer getMinNo() {
		return minNo;
	}

	public void setMinNo(Integer minNo) {
		this.minNo = minNo;
	}

	public Integer getPmNo() {
		return pmNo;
	}

	public void setPmNo(Integer pmNo) {
		this.pmNo = pmNo;
	}

	public Integer getNmNo() {
		return nmNo;
	}

	public void setNmNo(Integer nmNo) {
		this.nmNo = nmNo;
	}

	public String getUpdateMessage() {
		return updateMessage;
	}

	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getBigbookId() {
		return bigbookId;
	}

	public void setBigbookId(String bigbookId) {
		this.bigbookId = bigbookId;
	}

	public String getSysDate() {
		return sysDate;
	}

	public void setSysDate(String sysDate) {
		this.sysDate = sysDate;
	}

	public void setTotalPage(Integer totalPage) {
		this.totalPage = totalPage;
	}

	public void setPartSize(String partSize) {
		this.partSize = partSize;
	}

	public void setGradescore(Double gradescore) {
		this.gradescore = gradescore;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean isIsselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}

	public boolean isIsdown() {
		return isdown;
	}

	public void setIsdown(boolean isdown) {
		this.isdown = isdown;
	}
}
