/*
 * Base entity holding a list of child objects, which stays null until a subclass sets it.
 */
package com.ch.comm.entity;

import java.util.ArrayList;

/**
 * 树形实体：带子节点的条目（NoScrollListTreeView 使用）
 */
public class BaseTreeEntity {

	protected ArrayList<Object> children;

	public ArrayList<Object> getChildren() {
		return children;
	}
}
