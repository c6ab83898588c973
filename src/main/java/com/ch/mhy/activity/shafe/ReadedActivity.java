/*
 * Shows the locally stored reading history as a list and lets the user switch into an edit mode to
 * select entries and delete them. onCreate reads the saved openid, binds views in init, then
 * getData loads records from the local database, drops incomplete ones and installs the item click
 * listener. Selected entries collect in dellist. A delete removes them from the database and from
 * list, then a posted message sends one server delete per entry before dellist is cleared. Each
 * ComicsDetail's flag and isselect fields hold the edit and selection state that the click
 * handlers read and write.
 */
package com.ch.mhy.activity.shafe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ch.comm.activity.BaseActivity;
import com.ch.comm.resquest.NetUtil;
import com.ch.comm.util.SysUtil;
import com.ch.mhy.R;
import com.ch.mhy.activity.read.ShowDetailActivity;
import com.ch.mhy.adapter.ReadedAdapter;
import com.ch.mhy.db.DBManager;
import com.ch.mhy.db.DBUtil;
import com.ch.mhy.entity.ComicsDetail;
import com.ch.mhy.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadedActivity extends BaseActivity{
	private ListView lv_read;
	private ReadedAdapter radapter;
	/**
	 * Backing list handed to the adapter by reference; it is cleared and refilled in place so the
	 * adapter keeps reading the same object.
	 */
	private List<ComicsDetail> list = new ArrayList<ComicsDetail>();
	private String openid;
	private TextView tv_operate;
	/**
	 * True while edit mode is on; flipped by the operate button.
	 */
	private boolean iszl=false;
	private Button btn_all;
	/**
	 * Time in milliseconds of the last accepted delete tap, used for the 2000 ms debounce.
	 */
	private long clicktime;
	private ImageView iv_no;
	private LinearLayout ll_delete;
	/**
	 * Entries currently picked for deletion, kept in step with each item's isselect flag.
	 */
	private List<ComicsDetail> dellist = new ArrayList<ComicsDetail>();
	private boolean isall = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// openid falls back to an empty string when nothing was stored; it is later sent as userId
		// in server deletes.
		SharedPreferences userInfo = this.getSharedPreferences("userinfo", MODE_PRIVATE);
		openid = userInfo.getString("openid", "");
		setContentView(R.layout.activity_readed);
		// init must run before getData, which touches tv_operate, iv_no and lv_read.
		init();
		getData();
	}

	private void getData() {
		// 数据库取出阅读记录
		DBManager manager = new DBManager(this, DBUtil.ReadName, null,
				DBUtil.Code);
		list.clear();
		// Records are copied into list instead of replacing the reference, since the adapter holds
		// this list.
		list.addAll(manager.query());
		manager.closeDB();
		List<ComicsDetail> tempList = new ArrayList<ComicsDetail>();
		for (int i = 0; i < list.size(); i++) {
			ComicsDetail comicsDetail = list.get(i);
			// Entries missing an id, url or picture are left out; e.g. three stored rows where one
			// has a null picture give two list entries.
			if (comicsDetail.getmId() == null || comicsDetail.getmUrl() == null
					|| comicsDetail.getmPic() == null) {
				continue;
			}
			tempList.add(comicsDetail);
		}
		list.clear();
		list.addAll(tempList);

		// With no records the operate button is hidden; otherwise the empty-state image is hidden.
		if (list.size() <= 0) {
			tv_operate.setVisibility(View.GONE);
		} else {
			iv_no.setVisibility(View.GONE);
		}
		// This listener replaces the one set in init, so it is the one in effect after onCreate.
		lv_read.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				final ComicsDetail cd = list.get(position);
				// Outside edit mode a tap opens the detail screen; in edit mode it flips the
				// item's selection and adds it to or removes it from dellist.
				if (!cd.isFlag()) {
					Intent intent = new Intent(ReadedActivity.this, ShowDetailActivity.class);
					intent.putExtra("mid", cd.getmId());
					intent.putExtra("isload", true);
					startActivity(intent);
				} else {
					list.get(position).setIsselect(!list.get(position).isIsselect());
					if (list.get(position).isIsselect())
						dellist.add(list.get(position));
					else
						dellist.remove(list.get(position));
					radapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void init() {
		iv_no=(ImageView) findViewById(R.id.iv_no);
		btn_all = (Button) findViewById(R.id.btn_all);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		tv_operate = (TextView) findViewById(R.id.tv_operate);
		lv_read = (ListView) findViewById(R.id.lv_read);
		radapter = new ReadedAdapter(this, list);
		lv_read.setAdapter(radapter);
		// Opens the detail screen with bigbookId parsed as an Integer; getData later installs a
		// different listener over this one.
		lv_read.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ReadedActivity.this,
						ShowDetailActivity.class);
				intent.putExtra("mid", Integer.valueOf(list.get(position).getBigbookId()));
				startActivity(intent);
			}
		});
	}

	/**
	 * Dispatches on view id: go back, toggle edit mode, delete the selection, or toggle
	 * select-all.
	 */
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.iv_goback:
			finish();
			break;
		case R.id.tv_operate:
			iszl = !iszl;
			if (iszl) {
				tv_operate.setText("完成");
				ll_delete.setVisibility(View.VISIBLE);
			} else {
				tv_operate.setText("整理");
				ll_delete.setVisibility(View.GONE);
			}
			// Every item's flag is set to the edit state, which the item click listener reads to
			// choose between opening and selecting.
			for(ComicsDetail cd:list){
				cd.setFlag(iszl);
			}
			radapter.notifyDataSetChanged();
			break;
		case R.id.btn_delete:
			// Taps within 2000 ms of the last accepted delete are ignored. clicktime starts at 0,
			// so the first tap always passes.
			if (System.currentTimeMillis() - clicktime > 2000) {
				clicktime = System.currentTimeMillis();
				// An empty selection only shows a toast and touches neither the database nor the
				// server.
				if(dellist.size()>0){
					DBManager manager = new DBManager(this, DBUtil.ReadName,
							null, DBUtil.Code);
					manager.delete(dellist);
					manager.closeDB();
					// dellist must still hold the removed entries when the handler runs, because
					// that is where the server deletes come from.
					list.removeAll(dellist);
					handle.sendMessage(Message.obtain());
					radapter.notifyDataSetChanged();
				}else{
					SysUtil.makeText(this, "请选择删除项！", Toast.LENGTH_SHORT);
				}
			}
			// This callback runs on every delete tap, including taps dropped by the debounce.
			if (Utils.updateCollectInfo != null) {
				Utils.updateCollectInfo.updateReads();
			}
			// Once nothing remains, the edit controls are hidden and the empty-state image is
			// shown.
			if(list.size()<=0){
				tv_operate.setVisibility(View.GONE);
				ll_delete.setVisibility(View.GONE);
				iv_no.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_all:
			// dellist is rebuilt from scratch: filled with every item when selecting all, left
			// empty when clearing.
			dellist.clear();
			isall =!isall;
			if (isall) {
				btn_all.setText("取消全选");
				dellist.addAll(list);
			} else {
				btn_all.setText("全选");
			}
			for(ComicsDetail cd:list){
				cd.setIsselect(isall);
			}
			radapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private Handler handle = new Handler() {
		// Runs on the looper of the thread that created the activity. It sends one request per
		// entry in dellist, so dellist must not change between sendMessage and this call.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			for (ComicsDetail cd : dellist) {
				delToServer(cd.getmId()+"", cd.getBigbookId());
			}
			// Sent once: the next delete starts from a fresh selection.
			dellist.clear();
		};
	};

	/**
	 * Posts a body of the form {"object": {"mId", "bigbookId", "userId"}} to the server; both the
	 * response and any error are ignored.
	 */
	private void delToServer(String mid, String bigbookId) {
		Map<String, String> obj = new HashMap<String, String>();
		obj.put("mId", mid);
		obj.put("bigbookId", bigbookId);
		obj.put("userId", openid);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("object", new JSONObject(obj));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				Request.Method.POST, "http://203.0.113.10:8094/manhuaweb/web/readLog/deleteReadLog",
				jsonObject, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Content-Type", "application/json; charset=utf-8");
				return map;
			}
		};
		// 6000 ms timeout with the default retry count; a backoff multiplier of 1.0 keeps every
		// retry at the same timeout.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(6000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		NetUtil.rqueue.add(jsonRequest);
	}

	/**
	 * Analytics session hooks, paired with onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
