/*
 * Shows a list of JSON items fetched from a remote endpoint. Tapping a row opens H5Activity with
 * that item's title and h5Url. onCreateView inflates the layout only once and returns the same
 * view afterward, so init and getData run only on the first creation. getData sends one page
 * request; its callback appends the results to wres, the list ActiveAdapter was built over, then
 * refreshes the adapter and shows or hides the empty-state layout.
 */
package com.ch.mhy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ch.comm.resquest.AbsResponseData;
import com.ch.comm.resquest.RequestDataUtil;
import com.ch.comm.util.TelPhoneInfo;
import com.ch.mhy.R;
import com.ch.mhy.activity.read.H5Activity;
import com.ch.mhy.adapter.ActiveAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveFragment extends Fragment {


	private View view;
	private LinearLayout no_comment;
	private ListView lv_wonrec;
	private List<JSONObject> wres = new ArrayList<>();
	private ActiveAdapter wradapter;
	int currentPage = 1;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// On later calls the cached view may still be attached to its old parent. Detaching it
		// first lets the framework add it again, since adding a view that already has a parent
		// throws.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
		}else{
			view = inflater.inflate(R.layout.fragment_active, null);
			init();
			getData();
		}
		return view;
	}
	private void init() {
		no_comment = (LinearLayout) view.findViewById(R.id.no_comment);
		lv_wonrec = (ListView) view.findViewById(R.id.lv_wonrec);
		// The adapter wraps wres itself, so rows appended to wres later appear after
		// notifyDataSetChanged.
		wradapter = new ActiveAdapter(getActivity(),wres);
		lv_wonrec.setAdapter(wradapter);
		lv_wonrec.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent = new Intent(getActivity(), H5Activity.class);
				
				try {
					// position indexes wres. If a key is missing, the intent still starts, without
					// title or webUrl.
					intent.putExtra("title", wres.get(position).getString("title"));
					intent.putExtra("webUrl", wres.get(position).getString("h5Url"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getActivity().startActivity(intent);		
			}
		});
	}
	/**
	 * 获取数据
	 */
	private void getData() {
		// Requests page currentPage, which starts at 1, with 15 rows. The device is identified by
		// its device id followed by @@android.
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("pageSize", 15);
		map.put("currentPage", currentPage);
		map.put("object", TelPhoneInfo.getDeviceId()+"@@android");
		RequestDataUtil.requestJSONList(getActivity(), "http://comics.example/manhuaapp/remoting/msg/queryActionMsgList", map, new AbsResponseData(null) {
			@SuppressWarnings("unchecked")
			@Override
			public void dataBusi(Object data) {
				// A response that is not a List leaves wres unchanged, but the empty-state check
				// below still runs.
				if (data instanceof List) {
					wres.addAll((List<JSONObject>) data);
					wradapter.notifyDataSetChanged();
				}
				// The empty-state layout is visible only while no rows have been received.
				if (wres == null || wres.size() == 0) {
					no_comment.setVisibility(View.VISIBLE);
				} else {
					no_comment.setVisibility(View.GONE);
				}
			}
		});
	}
}
