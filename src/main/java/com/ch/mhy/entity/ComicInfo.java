/*
 * Plain serializable holder for one comic search result, filled through its setters and read
 * through its getters; it has no logic or validation, so every field may be null.
 */
package com.ch.mhy.entity;

import java.io.Serializable;

/**
 * 搜索结果的一行漫画；setter 按 RequestDataUtil.toEntity 的 "set"+首字母大写 命名
 */
public class ComicInfo implements Serializable {

	/**
	 * A fixed id keeps Java serialization from rejecting passed or stored instances after
	 * compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private Integer comicId;
	private String mTitle;
	private String mDirector;
	private String typeName;
	private String facePicUrl;

	public Integer getComicId() {
		return comicId;
	}

	public void setComicId(Integer comicId) {
		this.comicId = comicId;
	}

	public String getMTitle() {
		return mTitle;
	}

	public void setMTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getMDirector() {
		return mDirector;
	}

	public void setMDirector(String mDirector) {
		this.mDirector = mDirector;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getFacePicUrl() {
		return facePicUrl;
	}

	public void setFacePicUrl(String facePicUrl) {
		this.facePicUrl = facePicUrl;
	}
}
