/*
 * Category grid built on RecAdapter: the cate_type_item layout shows the cover in iv_pic and
 * typeName in tv_type.
 */
package com.ch.mhy.adapter;

import android.content.Context;

import com.ch.mhy.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 分类：图片和分类名
 */
public class TypeShowAdapter extends RecAdapter {

	public TypeShowAdapter(Context context, List<JSONObject> list) {
		super(context, list, R.layout.cate_type_item, R.id.tv_type, "typeName");
	}
}
