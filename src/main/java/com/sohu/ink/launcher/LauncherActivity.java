/*
 * Entry screen that chooses the first screen after a short delay. A stored version other than
 * "5.0" means the guide was not finished, so WelcomeGuideActivity opens after half the delay.
 * Otherwise the login state picks the main screen or login after the full delay.
 * WelcomeGuideActivity stores "5.0", and that ends the guide path.
 */
package com.sohu.ink.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.sohu.ink.InkApplication;
import com.sohu.ink.R;
import com.sohu.library.common.imageloader.CommonImageView;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.library.inkapi.util.InkPreferences;

public class LauncherActivity extends AppCompatActivity {
	private CommonImageView launchImage;
	/**
	 * Delay in milliseconds for postDelayed: 1000 for main or login, 500 for the guide.
	 */
	private long launchDelay = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A non-zero result means an existing task was brought forward, so the activity finishes
		// at once instead of running the launch flow again.
		int intentFlagsCheck = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT & getIntent().getFlags();
		if (intentFlagsCheck != 0) {
			finish();
			return;
		}

		String inkVersion = InkPreferences.getInstance(
			InkApplication.getInstance()).getInkVersion();

		InkLog.logError("version", "inkVersion:" + inkVersion + "  currentVersion:5.0");
		InkLog.logObject("memory max:", Runtime.getRuntime().maxMemory());
		InkLog.logObject("memory total:", Runtime.getRuntime().totalMemory());
		InkLog.logObject("memory free:", Runtime.getRuntime().freeMemory());

		setContentView(R.layout.activity_launcher);
		launchImage = (CommonImageView) findViewById(R.id.launch_image);

		// Must match the value WelcomeGuideActivity saves on its last page, or the guide would
		// open on every launch.
		if (!inkVersion.equals("5.0")) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ActivityNavigator.openWelcome(
							LauncherActivity.this,
							"FADE_IN_FADE_OUT", true);
				}
			}, launchDelay / 2);

		} else {
			// Read now, before the delay, so a login change during the wait is not seen.
			boolean hasLogin = InkApplication.getInstance().getUserProvider().isLoggedIn();
			if (hasLogin) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						enterMainActivity();
					}
				}, launchDelay);
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ActivityNavigator.openLogin(LauncherActivity.this, false, null,
								"RIGHT_IN_LEFT_OUT", true);
					}
				}, launchDelay);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Opens the main screen with a fade transition.
	 */
	private void enterMainActivity() {
		ActivityNavigator.openMain(this,
				"FADE_IN_FADE_OUT", true);
	}


}
