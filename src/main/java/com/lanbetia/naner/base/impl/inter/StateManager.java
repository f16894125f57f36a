/*
 * Holds one shared show/hide flag, starting at DEFAULT_SHOW (false), and pushes it to registered
 * OnStateChangeListener objects. A listener hears the current value once when it is added, and
 * afterwards only when the value actually changes.
 */
package com.lanbetia.naner.base.impl.inter;

import java.util.ArrayList;
import java.util.List;

public class StateManager {

	private final List<OnStateChangeListener> listenes = new ArrayList<OnStateChangeListener>();
	public final static boolean DEFAULT_SHOW = false;
	private boolean mCurrentShow = DEFAULT_SHOW;
	private static StateManager instance;

	private StateManager() {
	}

	public static StateManager getInstance() {
		if (instance == null) {
			instance = new StateManager();
		}
		return instance;
	}

	public void addListener(OnStateChangeListener listener) {
		// Null or already-registered listeners are skipped. A new listener is told the current
		// flag before it is stored, so it starts in sync.
		if (!listenes.contains(listener) && listener != null) {
			//调用一次,默认显示
			listener.onStateChange(mCurrentShow);
			listenes.add(listener);
		}
	}

	public void remoteListener(OnStateChangeListener listener) {
		if (null != listener && listenes.contains(listener)) {
			listenes.remove(listener);
		}
	}

	public void notityStateChanged(boolean isShow) {
		if (mCurrentShow != isShow) {
			mCurrentShow = isShow;
			// Passing the value already held notifies nobody. Looping over a copy lets callbacks
			// add or remove listeners without breaking the iteration.
			for (OnStateChangeListener listener : new ArrayList<OnStateChangeListener>(listenes)) {
				if (listener != null) {
					listener.onStateChange(mCurrentShow);
				}
			}
		}
	}

}
