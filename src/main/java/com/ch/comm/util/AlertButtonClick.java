/*
 * Callbacks for the two buttons of SysUtil.alertDialog, each given the dialog.
 */
package com.ch.comm.util;

import android.app.AlertDialog;

public interface AlertButtonClick {
	public void leftBtnClick(AlertDialog dlg);
	public void rightBtnClick(AlertDialog dlg);
}
