/*
 * Shows each child entry of a topic as one full-width banner image and turns a tap into an action
 * chosen by the topic's typeCode: open an album, open a web page, or start an APK download
 * service. HomeTopicAdatper creates it for ALBUM, H5 and APK topics and passes in the children
 * list it parsed.
 */
package com.ch.mhy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ch.comm.util.SysUtil;
import com.ch.mhy.R;
import com.ch.mhy.activity.album.ResultAlbumActivity;
import com.ch.mhy.activity.read.H5Activity;
import com.ch.mhy.service.DownAPKService;
import com.ch.mhy.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片列表adapter
 * 
 * 
 */
public class ImageListAdapter extends BaseAdapter {

	private List<JSONObject> list;

	private LayoutInflater inflater;

	private Context context;

	/**
	 * The topic type comes from the parent adapter, is the same for every row, and is read only
	 * when a row is tapped.
	 */
	private String typeCode;

	public ImageListAdapter(Context context, List<JSONObject> list,
			String typeCode) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.typeCode = typeCode;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not used.
		View view = inflater.inflate(R.layout.adapter_image_itme, null, false);

		ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) iv_img
				.getLayoutParams();
		// Width is the first value of Utils.getScreenDispaly() and height keeps a 225:100 ratio.
		// For 720 the image is 720 by 320 (720*100/225, integer division).
		linearParams.width = Utils.getScreenDispaly()[0];
		linearParams.height = Utils.getScreenDispaly()[0] * 100 / 225;
		iv_img.setLayoutParams(linearParams);
		try {
			// facePicUrl may hold several entries joined by Utils.split; only the part before the
			// first separator is loaded.
			ImageLoader.getInstance().displayImage(
					Utils.getHttpUrl(list.get(position).getString("facePicUrl")
							.split(Utils.split)[0]), iv_img, Utils.options);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// position is final so the listener reads its own row's entry. If a key fails to
				// read, no further extras are added, but the activity or service is still started
				// with those already set. Any other typeCode makes the tap do nothing.
				if ("ALBUM".equals(typeCode)) {
					Intent intent = new Intent(context,
							ResultAlbumActivity.class);
					try {
						// The album screen gets the whole facePicUrl, not just its first entry,
						// and relaId as typeId.
						intent.putExtra("mpic", list.get(position).getString(
								"facePicUrl"));
						intent.putExtra("typeId",
								list.get(position).getInt("relaId"));
						intent.putExtra("name", list.get(position)
								.getString("title"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					context.startActivity(intent);
				} else if ("H5".equals(typeCode)) {
					Intent intent = new Intent(context, H5Activity.class);
					try {
						intent.putExtra("title", list.get(position).getString("title"));
						intent.putExtra("webUrl", list.get(position).getString("webUrl"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					context.startActivity(intent);
				}else if ("APK".equals(typeCode)) {
					// For APK, webUrl is sent to DownAPKService as apk_url. The toast appears at
					// once, without waiting on the service.
					Intent intent = new Intent(context, DownAPKService.class);
					try {
						intent.putExtra("apk_url", list.get(position).getString("webUrl"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					context.startService(intent);
					SysUtil.makeText(context, "正在后台进行下载，稍后会自动安装", Toast.LENGTH_SHORT);
					
				}
			}
		});
		return view;
	}
}
