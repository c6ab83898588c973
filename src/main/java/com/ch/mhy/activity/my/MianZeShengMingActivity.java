/*
 * Shows the activity_mian_ze_sheng_ming layout on creation; the activity keeps no state and
 * handles no input.
 */
package com.ch.mhy.activity.my;

import android.app.Activity;
import android.os.Bundle;

import com.ch.mhy.R;

/**
 * @Description:免责声明
 */
public class MianZeShengMingActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base Activity setup has to run before the layout is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mian_ze_sheng_ming);
	}
	
}
