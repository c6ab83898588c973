/*
 * Bookshelf screen showing the read-history count, the favourites list and the download list, each
 * reloaded from the local database by its own update method. Every time it hands out its view, it
 * puts itself in Utils.updateCollectInfo, so other code, including the download service, can ask
 * it to refresh. On destroy it clears that slot only if the slot still holds this instance. It
 * binds the download service for its whole lifetime, so that tapping an unfinished download can
 * queue it again.
 */
package com.ch.mhy.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ch.mhy.R;
import com.ch.mhy.activity.read.ReadingActivity;
import com.ch.mhy.activity.read.ShowDetailActivity;
import com.ch.mhy.activity.shafe.ReadedActivity;
import com.ch.mhy.adapter.CollectAdapter;
import com.ch.mhy.adapter.DownShowAdapter;
import com.ch.mhy.db.DBManager;
import com.ch.mhy.db.DBUtil;
import com.ch.mhy.entity.ComicsDetail;
import com.ch.mhy.entity.Down;
import com.ch.mhy.interf.UpdateCollectInfo;
import com.ch.mhy.service.DownComicService;
import com.ch.mhy.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架：阅读记录入口、收藏列表、下载列表。作为 Utils.updateCollectInfo 接收刷新通知
 */
public class BookShafeFrament extends Fragment implements UpdateCollectInfo, ServiceConnection {

	/**
	 * Kept across onCreateView calls, so the inflated layout, the adapters and the list contents
	 * survive when the fragment's view is recreated.
	 */
	private View view;
	private TextView tv_reading;
	private List<ComicsDetail> collects = new ArrayList<ComicsDetail>();
	private List<Down> downs = new ArrayList<Down>();
	private CollectAdapter collectAdapter;
	private DownShowAdapter downAdapter;
	private DownComicService.MsgBinder mBinderService;
	private Context appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 未完成的下载点击后重新排队，需要下载服务
		appContext = getActivity().getApplicationContext();
		// Bound through the application context, so the connection is not tied to the activity;
		// onDestroy unbinds through the same context.
		appContext.bindService(new Intent(appContext, DownComicService.class), this,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached view may still be attached to its old container, and adding a view that already
		// has a parent throws, so it is detached first.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_bookshafe, null);
			init();
		}
		// Set on every call, not only the first, so this instance takes the slot back if another
		// receiver replaced it.
		Utils.updateCollectInfo = this;
		return view;
	}

	private void init() {
		tv_reading = (TextView) view.findViewById(R.id.tv_reading);
		view.findViewById(R.id.ll_readed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ReadedActivity.class));
			}
		});

		ListView lv_collcet = (ListView) view.findViewById(R.id.lv_collcet);
		collectAdapter = new CollectAdapter(getActivity(), collects);
		lv_collcet.setAdapter(collectAdapter);
		lv_collcet.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
				intent.putExtra("mid", collects.get(position).getmId());
				startActivity(intent);
			}
		});

		ListView lv_down_show = (ListView) view.findViewById(R.id.lv_down_show);
		downAdapter = new DownShowAdapter(getActivity(), downs);
		lv_down_show.setAdapter(downAdapter);
		lv_down_show.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openDown(downs.get(position));
			}
		});

		// The update methods use the adapters and tv_reading created above, so they run last.
		updateReads();
		updateCollects();
		updateDowns();
	}

	/**
	 * 已下载完的一话离线阅读，未完成的重新排队下载
	 */
	private void openDown(Down down) {
		// Status 0 means finished: the chapter opens from local files at index 1, with comefrom
		// "0". Any other status queues it again, which happens only after the service connection
		// has arrived.
		if (down.getIsdonw() == 0) {
			ComicsDetail cd = down.getCd();
			cd.setrIndex(1);
			Intent intent = new Intent(getActivity(), ReadingActivity.class);
			intent.putExtra("mh", cd);
			intent.putExtra("comefrom", "0");
			startActivity(intent);
		} else if (mBinderService != null) {
			List<Down> list = new ArrayList<Down>();
			list.add(down);
			try {
				mBinderService.addDownload(list);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void updateReads() {
		DBManager manager = new DBManager(appContext, DBUtil.ReadName, null, DBUtil.Code);
		// Only the row count is shown, so the query result is used for its size and nothing else.
		int count = manager.query().size();
		manager.closeDB();
		tv_reading.setText("阅读记录(" + count + ")");
	}

	@Override
	public void updateCollects() {
		DBManager manager = new DBManager(appContext, DBUtil.CollectName, null, DBUtil.Code);
		// Clearing and refilling the same list keeps the adapter's reference valid; assigning a
		// new list would leave the adapter showing the old rows.
		collects.clear();
		collects.addAll(manager.query());
		manager.closeDB();
		collectAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateDowns() {
		DBManager manager = new DBManager(appContext, DBUtil.ReadName, null, DBUtil.Code);
		downs.clear();
		// Ordered by comic, then by chapter number, so the chapters of one comic appear together
		// in reading order.
		downs.addAll(manager.queryDown("SELECT * FROM down ORDER BY mId, mNo", null));
		manager.closeDB();
		downAdapter.notifyDataSetChanged();
	}

	// 阅读后回到书架时刷新阅读记录数
	@Override
	public void onResume() {
		super.onResume();
		// tv_reading is null until the view is first built, and in that case the refresh is
		// skipped.
		if (tv_reading != null) {
			updateReads();
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mBinderService = (DownComicService.MsgBinder) service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mBinderService = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (Utils.updateCollectInfo == this) {
			Utils.updateCollectInfo = null;
		}
		appContext.unbindService(this);
	}
}
