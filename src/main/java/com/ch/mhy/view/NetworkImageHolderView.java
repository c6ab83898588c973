/*
 * Shows one banner page as a full-size image and opens a screen for that banner when it is tapped.
 * The pager calls createView to build the page's ImageView, then calls UpdateUI with a JSON string
 * that gives the picture and the click target. The click reads the type code and starts the comic
 * detail, web page or album screen with that entry's ids and title.
 */
package com.ch.mhy.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ch.comm.convenientbanner.CBPageAdapter;
import com.ch.mhy.R;
import com.ch.mhy.activity.album.ResultAlbumActivity;
import com.ch.mhy.activity.read.H5Activity;
import com.ch.mhy.activity.read.ShowDetailActivity;
import com.ch.mhy.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkImageHolderView implements CBPageAdapter.Holder<String> {
    /**
     * Set only by createView, so createView must run before UpdateUI uses this field.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, int position, final String data) {
        // Shows the default picture first, so it stays in place if the JSON cannot be read or the
        // download has not yet finished.
        imageView.setImageResource(R.drawable.ic_default_adimage);
        try {
            final JSONObject jsonObject = new JSONObject(data);
            // Only the first part of "showPic", split on Utils.split, is loaded.
            ImageLoader.getInstance().displayImage(Utils.getHttpUrl(jsonObject.getString("showPic").split(Utils.split)[0]), imageView, Utils.options);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String typeCode = jsonObject.getString("typeCode");
                        // The type code is trimmed before each check, and a code that matches no
                        // branch makes the tap do nothing.
                        if ("COMIC".equals(typeCode.trim())) {
                            Intent intent = new Intent(context, ShowDetailActivity.class);
                            intent.putExtra("mid", jsonObject.getInt("relaId"));
                            context.startActivity(intent);
                        }
                        if ("H5".equals(typeCode.trim())) {
                            Intent intent = new Intent(context, H5Activity.class);
                            intent.putExtra("mid", jsonObject.getInt("relaId"));
                            intent.putExtra("name", jsonObject.getString("title"));
                            intent.putExtra("webUrl", jsonObject.getString("webUrl"));
                            context.startActivity(intent);
                        }
                        if ("ALBUM".equals(typeCode.trim())) {
                            Intent intent = new Intent(context, ResultAlbumActivity.class);
                            // The album screen takes relaId under "typeId", while the other two
                            // screens take it under "mid".
                            intent.putExtra("typeId", jsonObject.getInt("relaId"));
                            intent.putExtra("name", jsonObject.getString("title"));
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
