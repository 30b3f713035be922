/*
 * Picks a full-screen theme when the app asks for it, attaches a window resizer at most once, and
 * hands option handling to App's static handler.
 */
package com.lt.app;

import android.os.Bundle;

import com.lt.app.loading.WindowResizer;
import com.lt.plugin.PluginActivity;
import com.nuoxin.app.R;

public class PermissionActivity extends PluginActivity {
	private boolean resizerAttached = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (App.getInstance().shouldUseFullScreen()) {
			setTheme(R.style.AppTheme_FullScreen);
		}
	}

	// attaches only once per activity
	protected void attachWindowResizer() {
		if (!resizerAttached) {
			WindowResizer.attach(this);
			resizerAttached = true;
		}
	}

	@Override
	public boolean handleOption(int code, boolean state) {
		// Every subclass shares this one option policy unless it overrides the method.
		return App.handleOption(code, state);
	}
}
