/*
 * Sets up shared app state once when the process starts. onCreate configures the shared image
 * loader, registers a database initializer with DbManager, fills InitConfig's notifier map, starts
 * the push ServiceManager and then appends the guide layouts and the four tab entries to
 * InitConfig's static lists. The constructor stores the instance in a static field, so
 * getMhyApplication and getApplication return it to other code. The tab lists are parallel: the
 * fragment class, label and icon at one index describe one tab.
 */
package com.ch;

import com.ch.comm.localdb.DbManager;
import com.ch.comm.util.InitConfig;
import com.ch.mhy.MainActivity;
import com.ch.mhy.R;
import com.ch.mhy.activity.my.SysMsgActivity;
import com.ch.mhy.db.ComicDbInit;
import com.ch.mhy.entity.SearchKeyword;
import com.ch.mhy.fragment.BookFrament;
import com.ch.mhy.fragment.BookShafeFrament;
import com.ch.mhy.fragment.MyFrament;
import com.ch.mhy.fragment.SearchFrament;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

import org.androidpn.client.ServiceManager;

public class MhyApplication extends BaseApplication {

	public static int brightness = -20;
	public static boolean issp = true;
	public static List<SearchKeyword> searchHistory = new ArrayList<SearchKeyword>();
    /**
     * Set in the constructor, so it stays null until the framework has created this application
     * object.
     */
    private static MhyApplication application;

    /**
     * Returns the same instance as getMhyApplication, typed as the base class.
     */
    public static BaseApplication getApplication() {
        return getMhyApplication();
    }

    public MhyApplication() {
        application = this;
    }

    public static MhyApplication getMhyApplication() {
        return application;
    }
	
	@Override
	public void onCreate() {
		// Runs the base class setup before any of this class's own setup.
		super.onCreate();
		initImageLoader();

		InitConfig.err_msg_color = R.color.alert_text_color;
		DbManager.getInstance().buider(this, new ComicDbInit());
		startMessageService();
		initFragmentInfo();
	}
	
	private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
	        .showImageForEmptyUri(R.drawable.mpic_loading)
	        .showImageOnFail(R.drawable.mpic_loadfaild)
	        .showImageOnLoading(R.drawable.mpic_loading)
	        .cacheOnDisc(true)
	        .build();//构建完成    
        
		// Thread priority works out to 5 - 2 = 3, below normal. LIFO makes the most recent
		// requests load first. Only one decoded size per image URI is kept in memory, and disc
		// cache files are named by the MD5 of the URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())    
	        .defaultDisplayImageOptions(options)  
	        .threadPriority(Thread.NORM_PRIORITY - 2)    
	        .denyCacheImageMultipleSizesInMemory() 
	        .discCacheFileNameGenerator(new Md5FileNameGenerator()) 
	        .tasksProcessingOrder(QueueProcessingType.LIFO)    
	        .build();    
		ImageLoader.getInstance().init(config);  
    }    
	
	/**
	 * Each call appends and never clears, so a second call would add every entry again.
	 */
	public void initFragmentInfo(){
		InitConfig.guidIds.add(R.layout.activity_guid_sec_page);
		InitConfig.guidIds.add(R.layout.activity_guid_thr_page);
		InitConfig.guidIds.add(R.layout.activity_guid_for_page);
		InitConfig.guidIds.add(R.layout.activity_guid_five_page);
		InitConfig.guidIds.add(R.layout.activity_guid_six_page);
		
		// Index 0 to 3 here must line up with the labels and icons added below in the same order.
		InitConfig.mFragmentArray.add(BookFrament.class);
		InitConfig.mFragmentArray.add(BookShafeFrament.class);
		InitConfig.mFragmentArray.add(SearchFrament.class);
		InitConfig.mFragmentArray.add(MyFrament.class);

		InitConfig.mTextArray.add("首页");
		InitConfig.mTextArray.add("书架");
		InitConfig.mTextArray.add("搜索");
		InitConfig.mTextArray.add("我的");		
		InitConfig.mImageArray.add(R.drawable.tab_book_btn);
		InitConfig.mImageArray.add(R.drawable.tab_cate_btn);
		InitConfig.mImageArray.add(R.drawable.tab_search_btn);
		InitConfig.mImageArray.add(R.drawable.tab_my_btn);
	}

	private void startMessageService() {
		// Maps a notification type key to the activity it opens. SYS, CU and H5 share
		// SysMsgActivity, while DEFAULT and APK go to MainActivity. The map is filled before the
		// service starts.
		InitConfig.NotifierActivitis.put("DEFAULT", MainActivity.class);
		InitConfig.NotifierActivitis.put("SYS", SysMsgActivity.class);
		InitConfig.NotifierActivitis.put("CU", SysMsgActivity.class);
		InitConfig.NotifierActivitis.put("H5", SysMsgActivity.class);
		InitConfig.NotifierActivitis.put("APK", MainActivity.class);
		
		ServiceManager serviceManager = new ServiceManager(this);
		// The icon is set before startService is called.
		serviceManager.setNotificationIcon(R.drawable.notification);
		serviceManager.startService();
	}
}
