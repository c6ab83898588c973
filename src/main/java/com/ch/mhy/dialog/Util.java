/*
 * Declares one callback, update(), for an implementer to act on when it is called.
 */
package com.ch.mhy.dialog;

public interface Util {

	public void update();
	
}
