/*
 * Feedback screen. The commit button trims the content and the optional contact text, wraps them
 * with the device id inside an "object" map, and posts the map through RequestDataUtil.updateData.
 * The response callback shows a thank-you toast and closes the screen.
 */
package com.ch.mhy.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ch.comm.activity.BaseActivity;
import com.ch.comm.resquest.AbsResponseData;
import com.ch.comm.resquest.RequestDataUtil;
import com.ch.comm.util.SysUtil;
import com.ch.comm.util.TelPhoneInfo;
import com.ch.mhy.R;

import java.util.HashMap;

/**
 * @Description:意见反馈
 */
public class PersonReturn extends BaseActivity {

	private EditText et_content;
	private EditText et_link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personreturn);
		et_content = (EditText) findViewById(R.id.et_content);
		et_link = (EditText) findViewById(R.id.et_link);
	}

	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.btn_return_back:
			finish();
			break;
		case R.id.btn_commit:
			String content = et_content.getText().toString().trim();
			// Empty or whitespace-only content stops here with a prompt, and nothing is sent.
			if (content.length() == 0) {
				SysUtil.makeText(this, "请填写反馈内容", Toast.LENGTH_SHORT);
				break;
			}
			HashMap<String, Object> subparam = new HashMap<String, Object>();
			subparam.put("content", content);
			// The contact field may be empty; in that case an empty string is sent.
			subparam.put("link", et_link.getText().toString().trim());
			subparam.put("deviceId", TelPhoneInfo.getDeviceId());
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("object", subparam);
			// This activity is passed as the owner of the request, and the screen stays open until
			// the callback runs.
			RequestDataUtil.updateData(this,
					"http://api.example/manhuaapp/remoting/feedback/insertFeedback", param,
					new AbsResponseData() {
						@Override
						public void dataBusi(Object data) {
							// 提交成功后关闭
							SysUtil.makeText(PersonReturn.this, "感谢您的反馈", Toast.LENGTH_SHORT);
							// finish is called only from this callback, so the form stays on
							// screen until the response arrives.
							finish();
						}
					});
			break;
		}
	}
}
