/*
 * Callback contract for receiving a shared show/hide flag from StateManager.
 */
package com.lanbetia.naner.base.impl.inter;

public interface OnStateChangeListener {
	public void onStateChange(boolean isShow);
}
