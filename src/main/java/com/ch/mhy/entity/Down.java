/*
 * A serializable holder pairing a ComicsDetail with two Integer fields: isdown, which defaults to
 * 1, and downs, which defaults to 0. The Isdonw accessors read and write isdown.
 */
package com.ch.mhy.entity;

import java.io.Serializable;

public class Down implements Serializable {

	/**
	 * 下载
	 */
	private static final long serialVersionUID = 1L;
	private ComicsDetail cd;
	private Integer isdown = 1;
	private Integer downs = 0;

	public Integer getDowns() {
		return downs;
	}

	public void setDowns(Integer downs) {
		this.downs = downs;
	}

	public ComicsDetail getCd() {
		return cd;
	}

	public void setCd(ComicsDetail cd) {
		this.cd = cd;
	}

	public Integer getIsdonw() {
		return isdown;
	}

	public void setIsdonw(Integer isdonw) {
		this.isdown = isdonw;
	}

}
