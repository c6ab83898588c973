/*
 * Shows categories from a remote endpoint in a grid. Tapping one opens ResultActivity in cate mode
 * with that category's typeId and typeName. The layout is inflated once and reused. init runs
 * before getData, so showAdapter exists by the time the response callback uses it.
 */
package com.ch.mhy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ch.comm.resquest.AbsResponseData;
import com.ch.comm.resquest.RequestDataUtil;
import com.ch.mhy.R;
import com.ch.mhy.activity.search.ResultActivity;
import com.ch.mhy.adapter.TypeShowAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CateFragment extends Fragment {

	private View view;
	private TypeShowAdapter showAdapter;
	private GridView gv_cate;
	private List<JSONObject> list = new ArrayList<JSONObject>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A second onCreateView detaches and returns the cached view, so the category request is
		// not sent again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
		}else{
			view = inflater.inflate(R.layout.fragment_cate, null);
			init();
			getData();
		}
		return view;
	}
	/**
	 * 获取数据
	 */
	private void getData() {
		// Sends pageSize 40 and no page number.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("pageSize", 40);
		RequestDataUtil.requestJSONList(getActivity(), "http://comics.example/manhuaapp/remoting/category/queryCategoryTypePage", param, new AbsResponseData() {
			@SuppressWarnings("unchecked")
			@Override
			public void dataBusi(Object data) {
				// Results are appended to the list the adapter was built over, so
				// notifyDataSetChanged is enough to show them. A response that is not a List
				// changes nothing.
				if (data instanceof List) {
					list.addAll((List<JSONObject>) data);
					showAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	private void init() {
		gv_cate = (GridView) view.findViewById(R.id.gv_cate);
		showAdapter = new TypeShowAdapter(getActivity(), list);
		gv_cate.setAdapter(showAdapter);
		gv_cate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// type is put before the JSON reads, so it is set even if they throw.
				Intent intent = new Intent(getActivity(), ResultActivity.class);
				try {
					intent.putExtra("type", "cate");
					// position indexes list. If typeId or typeName is missing, ResultActivity still
					// starts without the later extras.
					intent.putExtra("typeId", list.get(position).getInt("typeId"));
					intent.putExtra("name", list.get(position).getString("typeName"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getActivity().startActivity(intent);
				
			}
		});
		
	}
}
