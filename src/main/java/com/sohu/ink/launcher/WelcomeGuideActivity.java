/*
 * Shows the first-run guide as swiping pages with an indicator, and records that it was seen.
 * initViews finds the pager and indicator, initData inflates one view per page layout and sets the
 * adapter, and initListeners keeps the indicator in step with paging. Reaching the last page saves
 * version "5.0", which LauncherActivity checks. The button on the last page checks login off the
 * main thread, then opens login or main on the main thread.
 */
package com.sohu.ink.launcher;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sohu.ink.R;
import com.sohu.ink.widget.IndicatorView;
import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.inkapi.activity.BaseActivity;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.util.InkPreferences;
import com.sohu.module.user.UserManager;

import java.util.ArrayList;

public class WelcomeGuideActivity extends BaseActivity implements View.OnClickListener {

	ViewPager viewPager;
	IndicatorView indicatorView;
	/**
	 * Made once and reused by the adapter; it is never null because it is set where declared.
	 */
	ArrayList<View> views = new ArrayList<>();
	GuidePagerAdapter adapter;
	ImageView experience; // 立即体验
	/**
	 * Page count; it marks the last index for the button and the version write.
	 */
	int size;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentLayoutResources() {
		return R.layout.activity_welcome_guide;
	}

	@Override
	protected void initUtils() {

	}

	@Override
	public void initViews() {
		viewPager = (ViewPager) findViewById(R.id.m_app_guidePager);
		indicatorView = (IndicatorView) findViewById(R.id.m_app_indicator);
	}

	/**
	 * Needs viewPager from initViews, since it sets the adapter at the end.
	 */
	@Override
	public void initData() {
		int imgRes[] = {
				R.layout.guide_view1,
				R.layout.guide_view2
		};

		size = imgRes.length;

		View image;
		for (int i = 0; i < imgRes.length; i++) {
			image = LayoutInflater.from(this).inflate(imgRes[i], null);
			// Only the last page has the experience button; with two layouts that is index 1.
			if (i == size - 1) {
				experience = (ImageView) image.findViewById(R.id.m_app_immediate_experience);
				experience.setOnClickListener(this);
			}

			views.add(image);
		}
		adapter = new GuidePagerAdapter();
		viewPager.setAdapter(adapter);
	}


	@Override
	public void initListeners() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// onPageSelected does not fire for the first page shown, so the version is saved
				// only after a swipe to the last page.
				indicatorView.onPageSelected(arg0);
				// reaching the last page marks the guide as seen for this version
				if (arg0 == size - 1) {
					InkPreferences.getInstance(getApplicationContext()).setInkVersion("5.0");
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				indicatorView.onPageScrolled(arg0, arg1, arg2);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Serves the prebuilt views instead of making new ones.
	 */
	public class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			if (views != null) return views.size();

			return 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A blank View is made first but always replaced, because views is never null.
			View view = new View(WelcomeGuideActivity.this);

			if (views != null) {
				view = views.get(position);
			}
			// Each cached view must leave its parent in destroyItem before it can be added again,
			// or addView throws.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (views != null) {
				container.removeView(views.get(position));
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so reference equality matches it.
			return arg0 == arg1;
		}
	}

	@Override
	public void onClick(View view) {
		// The login check runs off the main thread, and navigation is posted back because it
		// starts an activity.
		ThreadHelper.getInstance().runOffMainThread(new Task() {
			@Override
			public void execute() {
				final boolean isLogin = UserManager.getInstance().isLoggedIn();
				ThreadHelper.getInstance().postToMain(new Task() {
					@Override
					public void execute() {
						if (!isLogin) {
							enterLoginActivity();
						} else {
							ActivityNavigator.openMain(WelcomeGuideActivity.this,
									"FADE_IN_FADE_OUT", true);
						}
					}
				});
			}
		});
	}

	private void enterLoginActivity() {
		ActivityNavigator.openLogin(this, false, null, "RIGHT_IN_LEFT_OUT", true);
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Finishes before the key goes to super; leaving before the last page saves no version, so
		// the guide shows again next launch.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
