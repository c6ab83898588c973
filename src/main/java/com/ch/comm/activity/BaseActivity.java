/*
 * Registers each activity with the application object when it is created and unregisters it when
 * it is destroyed, so subclasses are tracked automatically.
 */
package com.ch.comm.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ch.BaseApplication;

/**
 *
 * BaseActivity 基类
 *
 */
public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getApplication().addActivity(this);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The removal follows super.onDestroy(), which mirrors the add in onCreate.
		BaseApplication.getApplication().removeActivity(this);
	}
	
}
