/*
 * Shows one comic chapter as a paged ViewPager of images and moves to a neighbouring chapter when
 * the reader pulls past either end or steps past a page bound with the volume keys. initUrl splits
 * the current ComicsDetail's mUrl and localUrl into the lists imgUrl and localUrlArr, and the
 * SamplePagerAdapter pages through them, calling back into displayImage for each page. updateData
 * picks the adjacent chapter from the local down table when a row exists; otherwise it uses the
 * chapters list that getAdapterData fills from temp.txt or the server. The position field tracks
 * the current page, and saveComic stores it in the database on destroy and, when an openid is set,
 * posts a read log. comefrom "0" loads page images from external storage and "1" loads them over
 * the network.
 */
package com.ch.mhy.activity.read;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ch.MhyApplication;
import com.ch.comm.activity.BaseActivity;
import com.ch.comm.pulltorefresh.PullToRefreshViewPager;
import com.ch.comm.pulltorefresh.base.PullToRefreshBase;
import com.ch.comm.resquest.AbsResponseData;
import com.ch.comm.resquest.NetUtil;
import com.ch.comm.resquest.RequestDataUtil;
import com.ch.comm.util.DateUtil;
import com.ch.comm.util.SDUtil;
import com.ch.comm.util.SysUtil;
import com.ch.mhy.R;
import com.ch.mhy.db.DBManager;
import com.ch.mhy.db.DBUtil;
import com.ch.mhy.dialog.SelectDialog;
import com.ch.mhy.dialog.UtilDialogListener;
import com.ch.mhy.entity.ComicsDetail;
import com.ch.mhy.entity.Down;
import com.ch.mhy.util.FileUtil;
import com.ch.mhy.util.OptUtil;
import com.ch.mhy.util.ShareOperate;
import com.ch.mhy.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own pull-to-refresh listener, the adapter's image callback and the chapter
 * dialog's listener, so all three paths read and change the same fields below.
 */
public class ReadingActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ViewPager>,SamplePagerAdapter.ImageCycleViewListener,UtilDialogListener{

	/**
	 * Set in onCreate before initView, because initViewPager passes it three times to the
	 * SamplePagerAdapter constructor.
	 */
	private static ReadingActivity instance;
	
	private PullToRefreshViewPager mPullToRefreshViewPager;
	public ViewPager vp;
	/**
	 * Maps each page url to whether its image finished loading; the screenshot click acts only
	 * when the current page's entry is true.
	 */
	private HashMap<String,Boolean> isloaded= new HashMap<String,Boolean>();

	public LayoutInflater inflater;
	public ComicsDetail mh;
	private boolean isOn= false;
	public FrameLayout layout;
	private TextView tv_look_index;
	private SamplePagerAdapter spadAdapter;
	/**
	 * "asc" moves toward getMaxNo through the chapter numbered getPmNo, and "desc" moves toward
	 * getMinNo through getNmNo; the value is also sent in the request's object parameter.
	 */
	public String order="desc";//表示前进还是后退
	/**
	 * Picks the image source in displayImage; updateData and dialogToActivity reset it for every
	 * chapter they load.
	 */
	private  String comefrom="1";//0本地，1网路
	
	/**
	 * Read by updateData to find the neighbouring chapter on the network path, and by
	 * selectChapter, which refuses to open while the list is empty.
	 */
	private List<JSONObject> chapters= new ArrayList<JSONObject>();
	
	private HashMap<String,Object> param= new HashMap<String,Object>();

	/**
	 * Kept the same length as localUrlArr by initUrl, so an index into one is valid in the other.
	 */
	private List<String> imgUrl= new ArrayList<String>();
	private List<String> localUrlArr = new ArrayList<String>();
	
	/**
	 * Time of the last "no more" toast; updateData shows it again only after 3000 ms.
	 */
	private long exitTime;
	private long endTime;
	private FrameLayout fl_pic;
	private ImageView iv_pic;
	private Animation animm;
	
	private ImageView iv_lead;

	private LinearLayout ll_shareoperate;

	public FrameLayout fl_operate_showinfo;
	
	private boolean isfirstlook;
	
	private SharedPreferences sp1;
	private String openid;
	
	/**
	 * Reverses which way next and pre step; it is stored under "isleft" in the userinfo
	 * preferences.
	 */
	public boolean isleft;
	private TextView tv_barrery;
	/**
	 * Brightness saved when night mode turns on and restored when it turns off; it starts at 0.
	 */
	int tempbright;
	/**
	 * True while a chapter switch runs, so next and pre return early instead of moving position.
	 */
	private boolean isloading = false;
	/**
	 * When false, initViewPager opens the rebuilt chapter on its last page instead of its first.
	 */
	private boolean isasc = true;
	
	int tenpindex = 0;
	
	/**
	 * Zero-based current page. onPageSelected keeps it in step with the pager, but next and pre
	 * change it first and then call setCurrentItem.
	 */
	private int position = 0;
	
	private TextView tv_time;
	
	//监听电池变化
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The level extra defaults to 0 when absent; each battery broadcast also refreshes the
			// shown clock.
			int level = intent.getIntExtra("level", 0);
			tv_barrery.setText("电量:"+level+"%");
			tv_time.setText(DateUtil.getTime());
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reading);
		instance = this;
		onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
		sp1 = getSharedPreferences("userinfo", MODE_PRIVATE);
		openid = sp1.getString("openid", "");
		isleft= sp1.getBoolean("isleft", false);
		// mh and comefrom must be read before initView, because initUrl and the page counter read
		// mh at once.
		mh =  (ComicsDetail)this.getIntent().getSerializableExtra("mh");
		comefrom=(String)this.getIntent().getSerializableExtra("comefrom");
		// Registered here and unregistered in onDestroy.
		registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		initView();
		// Runs after initView; in network mode the chapter list fills later, when the response
		// arrives.
		getAdapterData(); 
		controlVolum();
		setLight();
	}
	
	public void setLight(){
		// Applied only when MhyApplication.brightness is not -20; for example, 128 gives
		// screenBrightness 128/255, about 0.50.
		if(MhyApplication.brightness != -20){
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = MhyApplication.brightness * (1f / 255f);
			getWindow().setAttributes(lp);
		}	
	}

	public void changeLight(boolean night){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Night mode saves the current brightness and sets 2/255. Turning it off restores
		// tempbright, which is 0 if night mode was never turned on.
		if(night){
			tempbright = MhyApplication.brightness;
			lp.screenBrightness = 2f * (1f / 255f);
		}else{
			lp.screenBrightness = tempbright * (1f / 255f);
		}
		getWindow().setAttributes(lp);
	}
	
	private void controlVolum() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
		setVolumeControlStream(AudioManager.STREAM_ALARM);
		setVolumeControlStream(AudioManager.STREAM_RING);
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
	}

	
	@SuppressWarnings("deprecation")
	private void initView() {
		ll_shareoperate = (LinearLayout) this.findViewById(R.id.ll_shareoperate);
		tv_look_index = (TextView)this.findViewById(R.id.tv_look_index);
		tv_barrery = (TextView)this.findViewById(R.id.tv_barrery);
		tv_time = (TextView)this.findViewById(R.id.tv_time);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_lead = (ImageView)this.findViewById(R.id.iv_lead);
		fl_operate_showinfo = (FrameLayout)findViewById(R.id.fl_operate_showinfo);
		fl_pic = (FrameLayout)findViewById(R.id.fl_pic);
		// On the first open the lead overlay stays visible, and the flag is written as false at
		// once so later opens hide it.
		isfirstlook =  sp1.getBoolean("isfirstlook", true);
		if(!isfirstlook){
			iv_lead.setVisibility(View.GONE);
			fl_pic.setVisibility(View.GONE);
		}
		if(isfirstlook){
			isfirstlook = false;
			SharedPreferences.Editor ed = sp1.edit();
			ed.putBoolean("isfirstlook", isfirstlook);
			ed.commit();
		}
		
		layout = (FrameLayout)findViewById(R.id.layout_read);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPullToRefreshViewPager = (PullToRefreshViewPager) this.findViewById(R.id.pull_refresh_viewpager);
        mPullToRefreshViewPager.setOnRefreshListener(this);
        vp = mPullToRefreshViewPager.getRefreshableView();
        // initUrl must fill imgUrl before initViewPager builds the adapter and the page counter.
        initUrl();
        initViewPager();
        // rIndex is one-based, so a stored rIndex of 5 opens page index 4.
        vp.setCurrentItem(mh.getrIndex()-1);
        position = mh.getrIndex()-1;
        // Keeps three pages on each side of the current one attached; the screenshot code reads
        // child 3 once position reaches 3.
        vp.setOffscreenPageLimit(3);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int page) {
				position = page;
				// The label is one-based: page 0 of 20 shows "1/20".
				tv_look_index.setText(page+1 + "/" +	imgUrl.size());
				ReadingOperate.updateShowMsg();
				ReadingOperate.removeView();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        animm = AnimationUtils.loadAnimation(this, R.anim.rotating);
		animm.setInterpolator(new LinearInterpolator());
	}

	private void initViewPager() {
		// This label uses rIndex as stored, while onPageSelected later writes page+1.
		tv_look_index.setText(mh.getrIndex() + "/" +	imgUrl.size());
		spadAdapter = new SamplePagerAdapter(instance, instance, instance,imgUrl);
		vp.setAdapter(spadAdapter);
		
		// After a backward chapter switch, the pager lands on the last page of the previous
		// chapter.
		if(!isasc){
			vp.setCurrentItem(imgUrl.size()-1);
			position = imgUrl.size()-1;
		}
		ReadingOperate.updateShowMsg();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ViewPager> refreshView) {
		//上拉，下拉，应该判断到最后一项是否
		
		isloading = true;
		// Shows the spinning overlay that every branch of updateData hides again.
		fl_pic.setVisibility(View.VISIBLE);
		iv_pic.startAnimation(animm);
		
		// A pull takes its direction from the gesture, "R" for asc and "L" for desc. When next or
		// pre set isclick, they have already chosen order and this is skipped.
		if(!isclick){
			if("R".equals(mPullToRefreshViewPager.getDirection())){
				order = "asc";
				isasc = true;
			}
			if("L".equals(mPullToRefreshViewPager.getDirection())){
				order = "desc";
				isasc = false;
			}					
		}
		
		// Reset so the next pull reads the gesture direction again.
		isclick=false;
		updateData();
		
	}

	/**
	 * Set by next and pre just before they call onRefresh, so that onRefresh keeps the order they
	 * chose.
	 */
	private boolean isclick = false;

	/**
	 * 一更新就要重新这是网络还是本地数据，注意是计算上一话在网络还是本地
	 */
	public void updateData() {
		// At the last chapter going forward, or the first going backward, the method stops. It
		// toasts at most once per 3000 ms and snaps to the last page (asc) or the first page
		// (desc).
		if((mh.getmNo().equals(mh.getMaxNo()) && "asc".equals(order))
				|| (mh.getmNo().equals(mh.getMinNo()) && "desc".equals(order)))
		{
			if(System.currentTimeMillis() - exitTime >3000){
				SysUtil.makeText("没有更多了！");
				exitTime = System.currentTimeMillis();
			}
			mPullToRefreshViewPager.onRefreshComplete();
			iv_pic.clearAnimation();
            fl_pic.setVisibility(View.GONE);
            if("asc".equals(order)){
        		position = imgUrl.size()-1;
        	}else{
        		position = 0;
        	}
            setShowPage(position);
            isloading = false;
            return;
        }
		ComicsDetail cd =null;
		
		// Looks for a downloaded row (isdown=0) for the neighbouring chapter: NmNo for desc and
		// PmNo for asc.
		synchronized (this) {
			DBManager manager = new DBManager(this, DBUtil.ReadName, null,
					DBUtil.Code);
			String sql = "SELECT * FROM down where mId=? and mNo=?  and isdown=0  ";
			//cd 这个是上一话的网络还是本地的问题
			if ("desc".equals(order)) {
				cd = manager.queryByMno(sql, new String[] { mh.getmId().toString(),
						 mh.getNmNo().intValue()+ "" });
				// For desc the downloaded chapter opens on its last page; a chapter with 12 urls
				// gives rIndex 11.
				if(cd!=null)
					cd.setrIndex(cd.getmUrl().split(Utils.split).length-1);
			} else {
				cd = manager.queryByMno(sql, new String[] { mh.getmId().toString(),
						mh.getPmNo().intValue() + "" });
			}
			manager.closeDB();
		}
		
		//这个地方翻页也真够复杂的。

		if (cd == null) {
			comefrom = "1";
			param.put("object", order+"@@"+mh.getBigbookId()+"@@"+mh.getmNo());
			// Network path: scans chapters for the entry whose mNo equals PmNo (asc) or NmNo
			// (desc). If none matches, mh stays as it was.
			for(JSONObject jo:chapters){
				Object chapterNo;
				try {
					chapterNo = jo.get("mNo");
					if("asc".equals(order)){
						if(!mh.getPmNo().equals(chapterNo)){
							continue;
						}else{
							mh = initComic(jo);
							break;
						}
					}else{
						if(!mh.getNmNo().equals(chapterNo))
							continue;
						else{
							mh = initComic(jo);
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			mPullToRefreshViewPager.onRefreshComplete();
			// Forward switches reuse the adapter and notify it; backward switches rebuild it
			// through initViewPager, which opens on the last page because isasc is false.
			if("asc".equals(order)){
				this.setShowPage(0);
				initUrl();	
				position=0;
				synchronized (vp) {
					vp.getAdapter().notifyDataSetChanged();
				}
				tv_look_index.setText("1/" + imgUrl.size());
				ReadingOperate.updateShowMsg();
			}else{
				initUrl();
				initViewPager();
			}
			iv_pic.clearAnimation();
			fl_pic.setVisibility(View.GONE);
			isloading = false;
			return;
		} else {
			// The downloaded row replaces mh. In the desc branch imgUrl still lists the chapter
			// being left, because initUrl runs after the rIndex is set.
			mh= cd;
			comefrom = "0";
			//position 等于0
			if("asc".equals(order)){
				position=0;
				mh.setrIndex(0);
				this.setShowPage(0);
			}else{
				//desc 的时候有个坑就是默认从0开始读，有个bug 就是当从上一话返回的时候，index=0，当重新进入的时候就出现从第一页开始读
				mh.setrIndex(imgUrl.size());
			}

			mPullToRefreshViewPager.onRefreshComplete();
			initUrl();
			initViewPager();
			if("asc".equals(order))
				tv_look_index.setText("1/" + imgUrl.size());
			iv_pic.clearAnimation();
			fl_pic.setVisibility(View.GONE);
			isloading = false;
		}
	}
	/**
	 * Builds a ComicsDetail from one chapter JSON object, keeping the cover, director and lianzai
	 * of the current mh when its mPic is set. Each other field is copied only when its key is
	 * present and non-null.
	 */
	private ComicsDetail initComic(JSONObject object) throws JSONException {
		ComicsDetail cdd= new ComicsDetail();
		if(mh!=null&&mh.getmPic()!=null){
			cdd.setmPic(mh.getmPic());
			cdd.setmDirector(mh.getmDirector());
			cdd.setmLianzai(mh.getmLianzai());
		}
		if(object.has("mName")&&!object.isNull("mName")){
			cdd.setMName(object.getString("mName"));
		}
		if(object.has("mId")&&!object.isNull("mId")){
			cdd.setMId(object.getInt("mId"));
		}
		if(object.has("bigbookId")&&!object.isNull("bigbookId")){
			cdd.setBigbookId(object.getString("bigbookId"));
		}
		if(object.has("mQid")&&!object.isNull("mQid")){
			cdd.setmQid(object.getInt("mQid"));
		}
		if(object.has("updateMessage")&&!object.isNull("updateMessage")){
			cdd.setUpdateMessage(object.getString("updateMessage"));
		}
		if(object.has("typename")&&!object.isNull("typename")){
			cdd.setTypename(object.getString("typename"));
		}
		// minNo always comes from the current mh, so mh must not be null when this runs.
		cdd.setMinNo(mh.getMinNo());
		
		if(object.has("port")&&!object.isNull("port")){
			cdd.setPort(object.getString("port"));
		}
		if(object.has("maxNo")&&!object.isNull("maxNo")){
			cdd.setMaxNo(object.getInt("maxNo"));
		}
		if(object.has("localUrl")&&!object.isNull("localUrl")){
			cdd.setLocalUrl(object.getString("localUrl"));
		}
		if(object.has("mUrl")&&!object.isNull("mUrl")){
			cdd.setmUrl(object.getString("mUrl"));
		}
		if(object.has("totalpage")&&!object.isNull("totalpage")){
			cdd.setTotalPage(object.getInt("totalpage"));
		}
		if(object.has("partsize")&&!object.isNull("partsize")){
			cdd.setPartSize(object.getString("partsize"));
		}
		if(object.has("gradeScore")&&!object.isNull("gradeScore")){
			cdd.setGradescore(object.getDouble("gradeScore"));
		}
		if(object.has("mNo")&&!object.isNull("mNo")){
			cdd.setmNo(object.getInt("mNo"));
		}
		if(object.has("mTitle")&&!object.isNull("mTitle")){
			cdd.setmTitle(object.getString("mTitle"));
		}
		// isNull also returns true for a missing key, so these two fields are skipped when prevNo
		// or nextNo is absent.
		if(!object.isNull("prevNo")){
			cdd.setPmNo(object.getInt("prevNo"));
		}
		if(!object.isNull("nextNo")){
			cdd.setNmNo(object.getInt("nextNo"));
		}
		return cdd;
	}
	
	/**
	 * Local mode reads temp.txt under the title's folder. A read error or null content switches to
	 * the network. A JSON parse error leaves chapters unchanged, with no fallback.
	 */
	private void getAdapterData() {
		if("0".equals(comefrom)){
			// The chapter list for a downloaded title is read from /manyun/<title>/temp.txt under
			// the secondary external path.
			String dirpath = SDUtil.getSecondExterPath()+"/manyun/" + mh.getmTitle()+"/temp.txt";
			String content =null;
			try {
				content = FileUtil.getStringFormFile(dirpath);
			} catch (Exception e) {
				// The retry runs with comefrom "1", which takes the network branch, so it recurses
				// only once.
				comefrom = "1";
				getAdapterData();
				return;
			}
			try {
				if(content!=null){
					JSONArray ja = new JSONArray(content);
					// Cleared first, so the local read replaces the list instead of adding to it.
					chapters.clear();
					for(int i=0;i<ja.length();i++){
						chapters.add(ja.getJSONObject(i));
					}
				}else{
					comefrom = "1";
					getAdapterData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// pageSize 10000 fetches every chapter in one page. The response is appended to
			// chapters, not swapped in.
			param.put("pageSize", "10000");
			param.put("currentPage", "1");
			param.put("orderBy", "");
			param.put("object", order+"@@"+mh.getBigbookId());
			RequestDataUtil.requestJSONList(this,"http://api.example/comicapp/remoting/read/queryComicsDetailPage", param,  
					new AbsResponseData() {
						@Override
						public void dataBusi(Object data) {
							try {
								if(data instanceof JSONObject){
									chapters.addAll((List<JSONObject>)((JSONObject)data).get("data"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
			});
		}
	}

	private int total;
	/**
	 * Zero-based; saveComic stores it as position+1.
	 */
	public int getCurrentPagerIdx() {
		return position;
	}
	public void setCurrentPagerIdx(int position) {
		this.position = position;
	}
	
	public int getAllPage() {
		// Also caches the page count in total.
		total = imgUrl.size();
		return total;
	}
	
	public void onclick(View view){
		switch (view.getId()) {
		case R.id.btn_operate_back:
			finish();
			break;
		case R.id.ll_dm_show:
			// 截图
			boolean flag = false;
					// Below index 3 the page is taken as child position; otherwise child 3 is
					// used. Either way the current url must be marked loaded in isloaded.
					if(position<3){
						if(vp.getChildAt(position)!=null){
							if(isloaded.containsKey(imgUrl.get(position))&&isloaded.get(imgUrl.get(position))){
								flag = true;
							}
						}
					}else{
						if(vp.getChildAt(3)!=null){
							if(isloaded.containsKey(imgUrl.get(position))&&isloaded.get(imgUrl.get(position))){
								flag = true;
							}
						}
					}
				
			// The success toast appears before the background save runs.
			if(flag){
				SysUtil.makeText(this,"截图成功！", Toast.LENGTH_SHORT);
				SaveImageTask st = new SaveImageTask();
				st.execute();
			}
			
			break;
		case R.id.fl_pic:
			iv_lead.setVisibility(View.GONE);
			fl_pic.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Captures the current page on the UI thread in onPreExecute and writes it to storage in
	 * doInBackground.
	 */
	class SaveImageTask extends
			AsyncTask<Void, Integer, Integer> {
		private Bitmap bitmap;

		@Override
		protected void onPreExecute() {
			// Views are read and drawn here, on the UI thread, right after the click's own check.
			if(position<3){
				if(vp.getChildAt(position)!=null){
					// The click already checked containsKey, so this unboxing finds an entry for
					// the url.
					if(isloaded.get(imgUrl.get(position))){
						bitmap = takeScreenShot(vp.getChildAt(position));
					}
				}
			}else{
				if(vp.getChildAt(3)!=null){
					if(isloaded.get(imgUrl.get(position))){
						bitmap = takeScreenShot(vp.getChildAt(3));
					}
				}
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// With no bitmap captured, nothing is written; the returned 0 is not read.
			if (bitmap != null) {
				saveImageToGallery(ReadingActivity.this, bitmap);
			}
			return 0;
		}
	}
	
	/**
	 * Returns a copy of the view's drawing cache, or null when the view is null or has no cache.
	 */
	public Bitmap takeScreenShot(View view) {
		if (view != null) {
			// 允许当前窗口保存缓存信息，视图就可以返回一个Bitmap了
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			// 获取用于呈现绘图高速缓存图像的Bitmap
			Bitmap bitmap = view.getDrawingCache();
			if (bitmap != null) {
				// A copy to save in the background, as the view may draw its cache again meanwhile.
				return bitmap.copy(bitmap.getConfig(), false);
			}
		}
		return null;
	}

	/**
	 * 保存图片到相册目录并通知媒体扫描
	 * 
	 * @param context
	 * @param bmp
	 */
	public void saveImageToGallery(Context context, Bitmap bmp) {
		// The name comes from the current time in milliseconds, so two saves in the same
		// millisecond write the same file.
		String fileName = System.currentTimeMillis()+".jpg";
		String realPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + fileName; 
		try {
			File storeFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
			if(!storeFile.exists()){
				storeFile.mkdirs();
			}
			// Writes PNG data; the quality argument of 100 has no effect on PNG.
			FileOutputStream fos = new FileOutputStream(realPath);
			if (fos != null) {
				try {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			}
		} catch (FileNotFoundException e) {
			return;
		} catch (IOException e) {
			return;
		}
		 // Reached only after a successful write. The file is announced to the media scanner both
		 // by broadcast and by scanFile.
		 Uri uri = Uri.fromFile(new File(realPath));
		  context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
		 MediaScannerConnection.scanFile(context, new String[]{realPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {
			}
		});
	}
	
	/**
	 * Called by the adapter for each page. The "1" source goes through showBit with the network
	 * url; otherwise a file under /manyun/<title>/<name>/ is loaded.
	 */
	@Override
	public void displayImage(String imageURL, final ImageView imageView,
			final View loadingView, final LinearLayout ll_update) {
		Log.d("tag", "comfrom ===>"+comefrom);
		// Retry notifies the adapter so that the pages rebuild and call this method again.
		ll_update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击重连	
				vp.getAdapter().notifyDataSetChanged();
			}
		});
		ll_update.setVisibility(View.GONE);
		DisplayImageOptions options ;
		// Options follow the requested orientation: optionsh in landscape, and options2 otherwise.
		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			options = Utils.options2;
		}else{					
			options = Utils.optionsh;
		}
		final TextView iv_loading = (TextView)loadingView.findViewById(R.id.iv_loading);
		final Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotating);
		anim.setInterpolator(new LinearInterpolator());
		if("1".equals(comefrom)){
			showBit(imageURL,imageView,loadingView,options,ll_update);
		}else{
			String localUri ;
			// The end-of-chapter image always comes from assets, whatever comefrom says.
			if(!imageURL.contains("manhua_nomore.jpg")) {
				localUri = "file://"+SDUtil.getSecondExterPath()+"/manyun/";
				// Takes the last path segment of the matching localUrlArr entry, for example
				// "a/b/003.jpg" gives ".../manyun/T/N/003.jpg". The loop has no break, so a
				// repeated url appends a segment once for each match.
				for(int i=0;i<imgUrl.size();i++){
					if(imageURL.equals(imgUrl.get(i))){
						String[] strs = localUrlArr.get(i).split("\\/");
						localUri += mh.getmTitle()+"/"+mh.getmName()+"/"+strs[strs.length-1];
					}
				}
			}else{
				localUri = "assets://manhua_nomore.jpg";
			}
			ImageLoader.getInstance().displayImage(localUri, imageView,options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// On this local path a failed load leaves isloaded false, which blocks the
					// screenshot for that page.
					isloaded.put(imageURL,false);
					iv_loading.startAnimation(anim);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					iv_loading.clearAnimation();
					loadingView.setVisibility(View.GONE);
					ll_update.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					isloaded.put(imageURL,true);
					iv_loading.clearAnimation();
					loadingView.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					iv_loading.clearAnimation();
					loadingView.setVisibility(View.GONE);
				}
			});
		}
		
	}

	/**
	 * First network attempt for a page. Its failure hands over to showBitFallback with the
	 * localUrl at the same index.
	 */
	private void showBit(final String imageURL,final ImageView imageView, final View loadingView, final DisplayImageOptions options, final LinearLayout ll_update) {
		final TextView iv_loading = (TextView)loadingView.findViewById(R.id.iv_loading);
		final Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotating);
		anim.setInterpolator(new LinearInterpolator());
		ImageLoader.getInstance().displayImage(imageURL, imageView,options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				isloaded.put(imageURL,false);
				iv_loading.startAnimation(anim);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// A failure still marks the url as loaded, so a screenshot is allowed. The page is
				// then retried with the localUrl at the same index, prefixed by the port's image
				// host. If imageURL is not in imgUrl, i ends at imgUrl.size() and showBitFallback gets a
				// null url.
				isloaded.put(imageURL,true);
				iv_loading.clearAnimation();
				String localUrl =null;
				int i = 0;
				if(imgUrl!=null){
					for(String st:imgUrl){
						if(st.equals(imageURL)){
							break;
						}
						i++;
					}
					
				}
				
				if(localUrlArr!=null&&localUrlArr.size()>0&&i < localUrlArr.size()){
					localUrl = localUrlArr.get(i);
					localUrl = Utils.getImageUrl(mh.getPort())+"/"+localUrl;
				}
					showBitFallback(localUrl,imageView,loadingView,options,ll_update);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				isloaded.put(imageURL,true);
				iv_loading.clearAnimation();
				loadingView.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				iv_loading.clearAnimation();
				// A cancel clears the loaded flag, so a page cancelled when it scrolls away cannot
				// be captured until it loads again.
				isloaded.put(imageURL,false);
				loadingView.setVisibility(View.GONE);
			}
		});
	}


	/**
	 * Second attempt. It leaves isloaded alone, which showBit already set to true on failure, and
	 * shows the retry bar when this attempt also fails.
	 */
	private void showBitFallback(String imageURL,final ImageView imageView, final View loadingView, DisplayImageOptions options, final LinearLayout ll_update) {
		final TextView iv_loading = (TextView)loadingView.findViewById(R.id.iv_loading);
		final Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotating);
		anim.setInterpolator(new LinearInterpolator());
		ImageLoader.getInstance().displayImage(imageURL, imageView,options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if(iv_loading!=null&&anim!=null)
				iv_loading.startAnimation(anim);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if(iv_loading!=null&&anim!=null)
				iv_loading.clearAnimation();
				loadingView.setVisibility(View.GONE);
				ll_update.setVisibility(View.VISIBLE);
				//点击更新，重新连接url，mUrl;
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if(iv_loading!=null&&anim!=null)
				iv_loading.clearAnimation();
				loadingView.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if(iv_loading!=null&&anim!=null)
					iv_loading.clearAnimation();
				loadingView.setVisibility(View.GONE);
			}
		});
	}


	


	/**
	 * Volume up calls pre and volume down calls next. Both keys return true, so the key press ends
	 * here and is not passed on to the system.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if(keyCode==KeyEvent.KEYCODE_VOLUME_UP){
			//音量加
			pre();
		}else if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN){
			
			next();
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * Steps one page in the reading direction. Stepping past either end starts a chapter switch
	 * through onRefresh with the order already fixed.
	 */
	public void next(){
		if(isloading){
			return;
		}
		
		if(isleft){
			position--;
		}else{
			position++;
		}
		
		// Example with 20 pages: position 19 steps to 20, which is at least 20, so an asc switch
		// runs. updateData then sets position to 0 for a new chapter, or to 19 at the last
		// chapter.
		if(position >= imgUrl.size()){
			order =  "asc";
			isasc = true;
			isclick=true;
			onRefresh(mPullToRefreshViewPager);
		}else
			if(position < 0){
				order = "desc";
				isasc = false;
				isclick=true;
				onRefresh(mPullToRefreshViewPager);
		}else{
			vp.setCurrentItem(position);
		}
		
		// Re-applies the page and counter for the first two pages, which also covers position 0
		// after a forward chapter switch.
		if(position == 1){
			tv_look_index.setText("2/" + imgUrl.size());
			vp.setCurrentItem(1);
			ReadingOperate.updateShowMsg();
		}
		if(position == 0){
			vp.setCurrentItem(0);
			tv_look_index.setText("1/" + imgUrl.size());
			ReadingOperate.updateShowMsg();
		}
	}

	/**
	 * Mirror of next. It ends with setCurrentItem on whatever position the switch left, such as
	 * the last page after a backward network switch.
	 */
	public void pre(){
		if(isloading){
			return;
		}
		
		if(isleft)
			position++;
		else position--;
		if(position <0){
			order = "desc";
			isasc = false;
			isclick=true;
			onRefresh(mPullToRefreshViewPager);
		}else if(position >= imgUrl.size()){
			order = "asc";
			isclick=true;
			isasc = true;
			onRefresh(mPullToRefreshViewPager);
		}
		vp.setCurrentItem(position);
	}
	
	@Override
	protected void onDestroy() {
		// The data is saved after super.onDestroy, so mh and position must still hold the last
		// page shown.
		OptUtil.unbindDrawables(findViewById(R.id.pull_refresh_viewpager));
		super.onDestroy();
		this.unregisterReceiver(batteryReceiver);
		setResult(RESULT_CANCELED,new Intent());
		saveComic();
		onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
	}

	public void saveComic() {
		DBManager dbmanager = new DBManager(this, DBUtil.ReadName, null,
				DBUtil.Code);
		// Stores the page one-based; for example, position 4 is saved as rIndex 5, which onCreate
		// turns back into index 4.
		mh.setrIndex(position+1);
		dbmanager.addOrUpdateComicDetail(mh);
		dbmanager.closeDB();
		if(openid.length()>0)
			addToServer();
		// Reset after saving. addToServer has already sent the zero-based position as pageNum.
		position = 1;
		mh.setrIndex(0);
	}

	// 后台添加阅读日志信息
	private void addToServer() {
		// The log fields are nested under "object" in the posted JSON; replies and errors are
		// ignored.
		Map<String,String> obj = new HashMap<String,String>();
		obj.put("mId", mh.getmId()+"");
		obj.put("userId", openid);
		obj.put("bigbookId", mh.getBigbookId());
		obj.put("chapterId", mh.getmNo()+"");
		obj.put("pageNum", position+"");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("object", new JSONObject(obj));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "http://203.0.113.158:8094/comicweb/web/readLog/addReadLog",jsonObject, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError response) {
					}
		}) {
			@Override
	        public Map<String, String> getHeaders() throws AuthFailureError {
	            Map<String, String> headers = new HashMap<String, String>(); 
	            headers.put("Content-Type", "application/json; charset=utf-8");  
	            return headers;
	        }
        };
        // Uses a 6000 ms timeout with the default retry count and backoff.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(6000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NetUtil.rqueue.add(jsonRequest);
	}


	/**
	 * Moves the pager only; position is updated by onPageSelected when the page changes.
	 */
	public void setShowPage(int page){
		vp.setCurrentItem(page);
	}

	/**
	 * The chapter dialog needs chapters loaded. The toast shows at most once per 2000 ms.
	 */
	public void selectChapter(){
		if(chapters.size() >0 ){
			SelectDialog sdDialog = new SelectDialog(this,R.style.select_dialog,chapters,this,mh.getmNo());
			sdDialog.show();
		}else{
			if(System.currentTimeMillis() - endTime >2000){
				SysUtil.makeText("获取数据未完毕！");
				endTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Loads the chapter chosen in the dialog from its JSON, starting at page 0. The chapter reads
	 * from storage when a downloaded row exists, and in that case the row's prev and next numbers
	 * replace the ones from the JSON.
	 */
	@Override
	public void dialogToActivity(JSONObject cd) {
		isasc = true;
		vp.setCurrentItem(0);
		fl_pic.setVisibility(View.VISIBLE);
		iv_pic.startAnimation(animm);
		try {
			mh = initComic(cd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs before the database lookup, so the page urls always come from the chosen JSON, even
		// for a downloaded chapter.
		initUrl();
		DBManager manager = new DBManager(this, DBUtil.ReadName, null,
				DBUtil.Code);
		String sql = "SELECT * FROM down where mId=? and mNo=? and isdown=0 ";
		List<Down> downs = manager.queryDown(sql, new String[] { mh.getmId().toString(),
				mh.getmNo() + "" });
		manager.closeDB();
		// The query already filters isdown=0, and the first row is checked for that value again
		// before comefrom is set to local.
		if(downs.size()>0&&downs.get(0).getIsdonw().equals(0)){
			mh.setPmNo(downs.get(0).getCd().getPmNo());
			mh.setNmNo(downs.get(0).getCd().getNmNo());
			comefrom = "0";
		}else{
			comefrom = "1";
		}
		initViewPager();
		tv_look_index.setText("1/" + imgUrl.size());
		iv_pic.clearAnimation();
		fl_pic.setVisibility(View.GONE);
	}

	/**
	 * Shows the share panel with a message built from the title and the chapter name; closeShare
	 * hides it.
	 */
	public void openShare(){
		ll_shareoperate.setVisibility(View.VISIBLE);
		String content = "我正在用漫云看<<"+mh.getmTitle()+"  "+mh.getmName()+">>,你也快下载来一起看吧~强烈推荐哦,所有最新最热的漫画这款软件里面都有哟~进入官网或者进入各大应用平台都可以直接下载";
		ShareOperate.ShowOperate(ll_shareoperate, this, content);
	}
	
	public void closeShare(){
		ll_shareoperate.setVisibility(View.GONE);
	}
	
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
	
	/**
	 * True after switching to portrait and false after switching to landscape.
	 */
	public boolean issp=true;
	/**
	 * Toggles between portrait and landscape. displayImage reads the same requested orientation to
	 * choose its image options.
	 */
	public void changeLook(){
		if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			issp=true;
		}else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			issp=false;
		}
	}
	
	/**
	 * Rebuilds both lists from the current mh; a null mUrl or localUrl counts as empty.
	 */
	private void initUrl() {
		imgUrl.clear();
		localUrlArr.clear();
		String[] urls ;
		String[] localUrls ;
		if(mh.getmUrl() == null){
			urls = new String[0];
		}else{
			urls = mh.getmUrl().split(Utils.split);
		}
		if(mh.getLocalUrl() == null){
			localUrls = new String[0];
		}else{
			localUrls = mh.getLocalUrl().split(Utils.split);
		}
		
		
		// The page count follows mUrl. With 5 urls and 3 local entries, entries 3 and 4 get the
		// placeholder path, and local entries beyond the urls are dropped.
		for(int i=0;i<urls.length;i++){
			imgUrl.add(urls[i]);
			if(i<localUrls.length){
				localUrlArr.add(localUrls[i]);
			}else{
				localUrlArr.add("/firstTurn/ic_empty.png");
			}
		}
	}
	
	public void changeLead() {
		// Shows the guide image for the current direction before flipping it, then stores the new
		// value. Tapping fl_pic hides both the image and the overlay again.
		iv_lead.setVisibility(View.VISIBLE);
		if(isleft){
			iv_lead.setImageResource(R.drawable.look_lead_right);
		}else{
			iv_lead.setImageResource(R.drawable.look_lead_left);
		}
		isleft = !isleft;
		SharedPreferences.Editor edi = sp1.edit();
		edi.putBoolean("isleft", isleft);
		edi.commit();
		
		fl_pic.setVisibility(View.VISIBLE);
	}
}
