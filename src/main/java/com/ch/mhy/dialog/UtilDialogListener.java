/*
 * Declares one callback, dialogToActivity, which hands a JSONObject to its implementer.
 */
package com.ch.mhy.dialog;

import org.json.JSONObject;

public interface UtilDialogListener {

	public void dialogToActivity(JSONObject param);
	
}
