package com.sohu.ink;

import com.facebook.soloader.SoLoader;

/** The real start under Robolectric, where Fresco's SoLoader has no native library dir. */
public class TestInkApplication extends InkApplication {
    @Override
    public void onCreate() {
        // This is set before super.onCreate so the whole app start already finds SoLoader in test
        // mode.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
