/*
 * Detail screen for the comic whose id comes from the mid extra. getData fetches the comic and all
 * of its chapters in one request. showComic then fills the header, finds the lowest and highest
 * chapter numbers, and builds the download choices, marked against the local down table. toComic
 * turns one chapter's JSON into the ComicsDetail that ReadingActivity and the download service
 * use. The activity stays bound to DownComicService while alive, reloads the reading history on
 * every resume, and handles all button clicks in onclick.
 */
package com.ch.mhy.activity.read;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ch.comm.activity.BaseActivity;
import com.ch.comm.resquest.AbsResponseData;
import com.ch.comm.resquest.RequestDataUtil;
import com.ch.comm.util.SDUtil;
import com.ch.comm.util.SysUtil;
import com.ch.mhy.R;
import com.ch.mhy.adapter.BookDownAdapter;
import com.ch.mhy.adapter.ChapterAdapter;
import com.ch.mhy.db.DBManager;
import com.ch.mhy.db.DBUtil;
import com.ch.mhy.entity.ComicsDetail;
import com.ch.mhy.entity.Down;
import com.ch.mhy.interf.UpdateBg;
import com.ch.mhy.service.DownComicService;
import com.ch.mhy.util.ListUtil;
import com.ch.mhy.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漫画详情：封面、作者、状态、简介和章节；开始/继续阅读、收藏、下载
 */
public class ShowDetailActivity extends BaseActivity implements ServiceConnection, UpdateBg {

	/**
	 * Comic id from the intent; 0 when the extra is missing.
	 */
	private int mid;
	/**
	 * Null until the request answers; showComic and toComic both read it, so neither may run
	 * before the data arrives.
	 */
	private JSONObject comic;// 漫画
	private List<JSONObject> chapters = new ArrayList<JSONObject>();// 章节（倒序）
	private List<ComicsDetail> downlist = new ArrayList<ComicsDetail>();// 下载选择
	private ChapterAdapter cadapter;
	private BookDownAdapter dadapter;
	/**
	 * Smallest and largest mNo among the chapters, set in showComic and copied into each
	 * ComicsDetail; both stay null while there are no chapters.
	 */
	private Integer minNo;
	private Integer maxNo;
	private ComicsDetail history;// 阅读记录
	/**
	 * Set in onServiceConnected; startDown checks it before queuing.
	 */
	private DownComicService.MsgBinder mBinderService;

	private TextView tv_title;
	private TextView tv_auth;
	private TextView tv_type;
	private TextView tv_upto;
	private TextView tv_content;
	private TextView tv_reading;
	private TextView tv_collect;
	private ImageView iv_show_book;
	private View ll_down_operate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_detail);
		mid = getIntent().getIntExtra("mid", 0);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_auth = (TextView) findViewById(R.id.tv_auth);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_upto = (TextView) findViewById(R.id.tv_upto);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_reading = (TextView) findViewById(R.id.tv_reading);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		iv_show_book = (ImageView) findViewById(R.id.iv_show_book);
		ll_down_operate = findViewById(R.id.ll_down_operate);
		GridView gv_chapter = (GridView) findViewById(R.id.gv_chapter);
		cadapter = new ChapterAdapter(this, chapters);
		gv_chapter.setAdapter(cadapter);
		gv_chapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes chapters, which the grid adapter shows in the same order.
				openChapter(toComic(chapters.get(position)));
			}
		});
		dadapter = new BookDownAdapter(this, downlist, this);
		((GridView) findViewById(R.id.gv_book_select)).setAdapter(dadapter);
		// Bound for the activity's lifetime and released in onDestroy; BIND_AUTO_CREATE starts the
		// service if it is not running.
		bindService(new Intent(this, DownComicService.class), this, Context.BIND_AUTO_CREATE);
		getData();
	}

	private void getData() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// One page of up to 10000 rows, so all chapters come back at once; object joins desc and
		// the comic id with @@, e.g. desc@@42 for mid 42.
		param.put("pageSize", "10000");
		param.put("currentPage", "1");
		param.put("orderBy", "");
		param.put("object", "desc@@" + mid);
		RequestDataUtil.requestJSONList(this, "http://api.example/comicapp/remoting/read/queryComicsDetailPage", param,
				new AbsResponseData() {
					@SuppressWarnings("unchecked")
					@Override
					public void dataBusi(Object data) {
						// Results of any other type are ignored, and the screen stays empty.
						if (data instanceof JSONObject) {
							try {
								comic = ((JSONObject) data).getJSONObject("object");
								chapters.clear();
								// The unchecked cast assumes data holds a List of JSONObject.
								chapters.addAll((List<JSONObject>) ((JSONObject) data).get("data"));
							} catch (JSONException e) {
								e.printStackTrace();
								// A missing object or data key ends here without showing anything.
								return;
							}
							showComic();
						}
					}
				});
	}

	private void showComic() {
		tv_title.setText(comic.optString("mTitle"));
		tv_auth.setText("作者：" + comic.optString("mDirector"));
		tv_type.setText("类型：" + comic.optString("typeName"));
		tv_upto.setText("状态：" + comic.optString("mLianzai"));
		tv_content.setText(comic.optString("mContent"));
		ImageLoader.getInstance().displayImage(Utils.getHttpUrl(comic.optString("facePicUrl")), iv_show_book,
				Utils.options);
		// Bounds are found before any ComicsDetail is built below, because toComic copies minNo
		// and maxNo; e.g. chapter numbers 3, 1 and 7 give 1 and 7.
		for (JSONObject jo : chapters) {
			int no = jo.optInt("mNo");
			if (minNo == null || no < minNo) {
				minNo = no;
			}
			if (maxNo == null || no > maxNo) {
				maxNo = no;
			}
		}
		cadapter.notifyDataSetChanged();
		// 下载选择：已下载完的标出
		List<Down> downs = queryDown("SELECT * FROM down where mId=? and isdown=0", mid + "");
		downlist.clear();
		for (JSONObject jo : chapters) {
			ComicsDetail cd = toComic(jo);
			for (Down down : downs) {
				// Chapters are matched on their chapter number using equals.
				if (cd.getmNo().equals(down.getCd().getmNo())) {
					cd.setIsdown(true);
				}
			}
			// downlist ends up in the same order as chapters, so an adapter position refers to the
			// same chapter in both.
			downlist.add(cd);
		}
		dadapter.notifyDataSetChanged();
	}

	/**
	 * 一话的阅读数据，同 ReadingActivity.initComic，加上漫画的封面、作者、状态，从第 1 页读
	 */
	private ComicsDetail toComic(JSONObject jo) {
		ComicsDetail cd = new ComicsDetail();
		// Fields missing from the chapter JSON fall back to the comic id or the comic record;
		// optString with a null default leaves a field null instead of an empty string.
		cd.setMId(jo.optInt("mId", mid));
		cd.setBigbookId(jo.optString("bigbookId", mid + ""));
		cd.setmQid(jo.optInt("mQid"));
		cd.setmNo(jo.optInt("mNo"));
		cd.setMName(jo.optString("mName"));
		cd.setmTitle(jo.optString("mTitle", comic.optString("mTitle")));
		cd.setmUrl(jo.optString("mUrl", null));
		cd.setLocalUrl(jo.optString("localUrl", null));
		cd.setPort(jo.optString("port", null));
		cd.setCreateTime(jo.optString("mDate"));
		cd.setSysDate(jo.optString("sysDate"));
		cd.setUpdateMessage(jo.optString("updateMessage", null));
		cd.setTypename(jo.optString("typename", null));
		cd.setTotalPage(jo.optInt("totalpage"));
		cd.setPartSize(jo.optString("partsize", null));
		cd.setGradescore(jo.optDouble("gradeScore", 0));
		// The previous and next numbers are set only when present and non-null; otherwise their
		// setters are not called.
		if (!jo.isNull("prevNo")) {
			cd.setPmNo(jo.optInt("prevNo"));
		}
		if (!jo.isNull("nextNo")) {
			cd.setNmNo(jo.optInt("nextNo"));
		}
		cd.setMinNo(minNo);
		// A chapter's own maxNo takes precedence over the one computed from the list.
		cd.setMaxNo(jo.isNull("maxNo") ? maxNo : Integer.valueOf(jo.optInt("maxNo")));
		cd.setmPic(comic.optString("facePicUrl"));
		cd.setmDirector(comic.optString("mDirector"));
		cd.setmLianzai(comic.optString("mLianzai"));
		cd.setmContent(comic.optString("mContent"));
		// Reading starts at page 1.
		cd.setrIndex(1);
		return cd;
	}

	/**
	 * 打开阅读；已下载完的一话读本地
	 */
	private void openChapter(ComicsDetail cd) {
		// A finished local copy of the chapter decides comefrom: "0" when one exists, "1"
		// otherwise.
		List<Down> downs = queryDown("SELECT * FROM down where mId=? and mNo=? and isdown=0", cd.getmId() + "",
				cd.getmNo() + "");
		Intent intent = new Intent(this, ReadingActivity.class);
		intent.putExtra("mh", cd);
		intent.putExtra("comefrom", downs.size() > 0 ? "0" : "1");
		startActivity(intent);
	}

	private List<Down> queryDown(String sql, String... args) {
		// A new DBManager is made for each query and closed right after, so no handle stays open
		// between calls.
		DBManager manager = new DBManager(this, DBUtil.ReadName, null, DBUtil.Code);
		List<Down> list = manager.queryDown(sql, args);
		manager.closeDB();
		return list;
	}

	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.btn_show_back:
			finish();
			break;
		case R.id.ll_reading:
			// history is reloaded on each resume, so it includes reading done in ReadingActivity
			// since then.
			if (history != null) {
				openChapter(history);
			} else if (chapters.size() > 0) {
				// 从第一话开始
				JSONObject first = chapters.get(0);
				// Picks the lowest mNo without assuming any order in chapters; on a tie the
				// earlier entry is kept.
				for (JSONObject jo : chapters) {
					if (jo.optInt("mNo") < first.optInt("mNo")) {
						first = jo;
					}
				}
				openChapter(toComic(first));
			}
			break;
		case R.id.ll_collect:
			// Until the detail request answers there is nothing to store.
			if (comic == null) {
				break;
			}
			ComicsDetail cd = new ComicsDetail();
			cd.setMId(mid);
			cd.setBigbookId(comic.optString("bigbookId", mid + ""));
			cd.setmTitle(comic.optString("mTitle"));
			cd.setmPic(comic.optString("facePicUrl"));
			cd.setmDirector(comic.optString("mDirector"));
			cd.setmLianzai(comic.optString("mLianzai"));
			cd.setmContent(comic.optString("mContent"));
			cd.setTypename(comic.optString("typeName"));
			if (chapters.size() > 0) {
				// The first entry of chapters supplies the update text.
				cd.setUpdateMessage("更新至" + chapters.get(0).optString("mName"));
			}
			DBManager manager = new DBManager(this, DBUtil.CollectName, null, DBUtil.Code);
			// Adds or updates the record in the collect database; afterwards
			// Utils.updateCollectInfo is told about it when one is registered.
			manager.addOrUpdateComicDetail(cd);
			manager.closeDB();
			tv_collect.setText("已收藏");
			SysUtil.makeText(this, "收藏成功！", Toast.LENGTH_SHORT);
			if (Utils.updateCollectInfo != null) {
				Utils.updateCollectInfo.updateCollects();
			}
			break;
		case R.id.ll_down:
			ll_down_operate.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_return_back:
			ll_down_operate.setVisibility(View.GONE);
			break;
		case R.id.btn_sure:
			startDown();
			break;
		default:
			break;
		}
	}

	/**
	 * 选中的章节存入 down 表（等待），写出章节列表 temp.txt 供本地阅读，交给下载服务
	 */
	private void startDown() {
		List<Down> downs = new ArrayList<Down>();
		DBManager manager = new DBManager(this, DBUtil.ReadName, null, DBUtil.Code);
		// Each checked choice is unchecked and saved with isdonw set to 3 before queuing;
		// unchecked chapters are skipped.
		for (ComicsDetail cd : downlist) {
			if (cd.isFlag()) {
				cd.setFlag(false);
				Down down = new Down();
				down.setCd(cd);
				down.setIsdonw(3);
				manager.addDown(down);
				downs.add(down);
			}
		}
		// The database is closed before the empty check, so nothing is left open on the early
		// return.
		manager.closeDB();
		if (downs.size() == 0) {
			SysUtil.makeText(this, "请选择下载章节！", Toast.LENGTH_SHORT);
			return;
		}
		try {
			// The folder is named after the first queued chapter's title, under manyun on external
			// storage; temp.txt in it holds the full chapter list as a UTF-8 JSON array.
			File dir = new File(SDUtil.getSecondExterPath() + "/manyun/" + downs.get(0).getCd().getmTitle());
			dir.mkdirs();
			FileOutputStream fos = new FileOutputStream(new File(dir, "temp.txt"));
			fos.write(new JSONArray(chapters).toString().getBytes("UTF-8"));
			fos.close();
			if (mBinderService != null) {
				// The chapters are sorted by ListUtil.doAscSortDown before being handed to the
				// service.
				mBinderService.addDownload(ListUtil.doAscSortDown(downs));
			}
		} catch (Exception e) {
			// Any failure while writing or queuing is only logged, and the refresh, toast and
			// notify below still run.
			e.printStackTrace();
		}
		dadapter.notifyDataSetChanged();
		ll_down_operate.setVisibility(View.GONE);
		SysUtil.makeText(this, "已加入下载列表", Toast.LENGTH_SHORT);
		if (Utils.updateCollectInfo != null) {
			Utils.updateCollectInfo.updateDowns();
		}
	}

	// 下载选择：点一话切换选中
	@Override
	public void update(int position) {
		// position comes from BookDownAdapter and indexes downlist.
		ComicsDetail cd = downlist.get(position);
		cd.setFlag(!cd.isFlag());
		dadapter.notifyDataSetChanged();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mBinderService = (DownComicService.MsgBinder) service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 本漫画的阅读记录
		history = null;
		DBManager manager = new DBManager(this, DBUtil.ReadName, null, DBUtil.Code);
		for (ComicsDetail cd : manager.query()) {
			// getmId can be null, and the check avoids unboxing null; the first record found for
			// this comic is used.
			if (cd.getmId() != null && cd.getmId() == mid) {
				history = cd;
				break;
			}
		}
		manager.closeDB();
		tv_reading.setText(history != null ? "继续阅读" : "开始阅读");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Unbinding before super pairs with the bindService call in onCreate.
		unbindService(this);
		super.onDestroy();
	}
}
