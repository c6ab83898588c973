/*
 * Tree node holding an id, a file name and a list of child nodes. It can flatten the ids or names
 * of its direct children into comma-separated strings.
 */
package com.ch.comm.entity;

import java.util.List;

public class DireBean {

	private String id;
	private String fileName;
	private List<DireBean> childDire;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public List<DireBean> getChildDire() {
		return childDire;
	}
	public void setChildDire(List<DireBean> childDire) {
		this.childDire = childDire;
	}
	
	public String idAsString(){
		String ids = "";
		if(childDire == null || childDire.size() <= 0)
			return ids;
		// Only direct children are read, not deeper levels; children with ids "a" and "b" give
		// "a,b".
		for(DireBean d : childDire){
			if("".equals(ids)){
				ids = ids + d.getId();
				continue;
			}
			ids = ids + "," + d.getId();
		}
		return ids;
	}
	
	public String nameAsString(){
		String names = "";
		if(childDire == null || childDire.size() <= 0)
			return names;
		// Joins file names in the same way as idAsString; a null name becomes the text "null"
		// through string concatenation.
		for(DireBean d : childDire){
			if("".equals(names)){
				names = names + d.getFileName();
				continue;
			}
			names = names + "," + d.getFileName();
		}
		return names;
	}
}
