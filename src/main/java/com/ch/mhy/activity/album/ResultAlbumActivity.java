/*
 * Shows a paged list of album items for the type id passed in the intent, with an optional banner
 * image and a title at the top. onCreate reads the extras, builds the views and loads page 1.
 * Pull-to-refresh reloads from page 1, and load-more fetches the next page. Both go through
 * getData, which fills the shared list behind the adapter. Resume and pause are also reported to
 * the analytics agent.
 */
package com.ch.mhy.activity.album;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ch.comm.activity.BaseActivity;
import com.ch.mhy.pulltorefresh.SingleLayoutListView;
import com.ch.comm.resquest.AbsResponseData;
import com.ch.comm.resquest.RequestDataUtil;
import com.ch.mhy.R;
import com.ch.mhy.adapter.AlbumResultAdapter;
import com.ch.mhy.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 专辑结果列表
 */
public class ResultAlbumActivity extends BaseActivity {

    private SingleLayoutListView lv_result;

    private AlbumResultAdapter radapter;

    private List<JSONObject> list = new ArrayList<JSONObject>();// 结果
    /**
     * Page number of the latest request, starting at 1.
     */
    private int current = 1;
    /**
     * Reused across requests: "object" is set once here, while currentPage and pageSize are
     * overwritten on each call.
     */
    private HashMap<String, Object> param = new HashMap<String, Object>();
    private int typeId;
    private String title;
    private TextView tv_show_title;
    private ImageView iv_mpic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_album);
        title = (String) getIntent().getSerializableExtra("name");
        // Unboxing means this throws if the typeId extra is missing or is not an Integer.
        typeId = (Integer) getIntent().getSerializableExtra("typeId");
        param.put("object", typeId);
        InitView();
        getData(0);
    }

    /**
     * Mode 0 clears the list and restarts at page 1; any other mode advances the page, so after
     * two load-mores current is 3.
     */
    private void getData(final int mode) {// 获取数据
        if (mode == 0) {// 刷新
            // The list is cleared before the request, but the adapter is only notified when the
            // response arrives.
            list.clear();
            current = 1;
        } else {
            current++;
        }
        param.put("currentPage", current);
        param.put("pageSize",15);
        // 加载数据
        RequestDataUtil.requestJSONList(this, "http://api.example/manhuaapp/remoting/topic/queryAlbumItemList", param, new AbsResponseData() {

            @Override
            public void dataBusi(Object data) {
                // A response that is not a List adds nothing, yet the indicator below is still
                // closed.
                if (data instanceof List) {
                    list.addAll((List<JSONObject>) data);
                    radapter.notifyDataSetChanged();
                }
                // The captured mode picks which indicator to end: refresh for a reload, load-more
                // for paging.
                if (mode == 0) {
                    lv_result.onRefreshComplete();
                } else {
                    lv_result.onLoadMoreComplete();
                }
            }
        });
    }

    /*
    *
    * 初始化layout
    * */
    private void InitView() {
        if (getIntent().hasExtra("mpic")) {
            String mpicurl = getIntent().getStringExtra("mpic");
            if (mpicurl != null && !"".equals(mpicurl)) {
                // When the split gives exactly two parts the second is used, otherwise the first.
                String[] urls = mpicurl.split(Utils.split);
                String picurl;
                if (urls.length == 2) {
                    picurl = urls[1];
                } else {
                    picurl = urls[0];
                }
                picurl = Utils.getHttpUrl(picurl);
                iv_mpic = (ImageView)findViewById(R.id.iv_mpic);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) iv_mpic.getLayoutParams(); //取控件iv_mpic当前的布局参数
                linearParams.width = getWindowManager().getDefaultDisplay().getWidth();// 控件的宽设成屏幕宽度
                // The integer ratio 100/225 means a 1080-pixel-wide screen gives 1080*100/225 =
                // 480 pixels of height.
                linearParams.height = getWindowManager().getDefaultDisplay().getWidth()*100/225;// 控件的高按宽225:100的比例设置
                iv_mpic.setLayoutParams(linearParams);
                ImageLoader.getInstance().displayImage(picurl, iv_mpic, Utils.options);
            }
        }
        tv_show_title = (TextView) findViewById(R.id.tv_show_title);
        tv_show_title.setText(title);
        lv_result = (SingleLayoutListView) findViewById(R.id.lv_result);
        // The adapter is given the same list instance, so getData's clear and addAll show up once
        // notifyDataSetChanged runs.
        radapter = new AlbumResultAdapter(this, list);
        lv_result.setAdapter(radapter);
        lv_result.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getData(0);
            }

        });
        lv_result.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                getData(1);
            }
        });
        lv_result.setCanLoadMore(true);
        lv_result.setCanRefresh(true);
        // Auto load-more calls onLoadMore when the list reaches its end, which requests the next
        // page.
        lv_result.setAutoLoadMore(true);
    }

    /**
     * Only the back button is handled and finishes the activity; clicks on any other view are
     * ignored.
     */
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.iv_goback:// 回退
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the onPause call so the analytics session covers the time this screen is
        // visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
