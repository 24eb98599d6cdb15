/*
 * Base class for screens. onCreate inflates the layout returned by getContentLayoutResources,
 * colours the status bar, and then calls the subclass hooks in a fixed order: utils, views,
 * listeners, data. The lifecycle overrides keep isShowing and isDestroyed up to date. The class
 * also offers keyboard helpers, two reflection-based status-bar routines, and closing with an
 * optional animation pair from AnimationResolver. On destroy it nulls the reference fields that
 * the concrete subclass declares.
 */
package com.sohu.library.inkapi.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sohu.library.inkapi.R;
import com.sohu.library.inkapi.navigation.AnimationResolver;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * True from onResume until onStop, so it stays true while the activity is only paused.
     */
    protected boolean isShowing;

    protected boolean isDestroyed;

    /**
     * Zero means the default white status-bar colour resource is used. A subclass must set it
     * before onCreate reads it, for example in a field initializer.
     */
    public int statusBarColor = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the init hooks run, so initViews can already find its views.
        setContentView(getContentLayoutResources());
        //设置statusbar白底黑字
        setStatusBarLightMode(this,statusBarColor==0?getResources().getColor(R.color.lib_inkapi_white_status_bar_color):statusBarColor);
        initUtils();
        initViews();
        initListeners();
        initData();
    }


    protected void setStatusBarLightMode(Activity activity, int color){
        // Below API 23 the method does nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // This replaces all existing system UI visibility flags with the light-status-bar flag
            // alone.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Uses reflection to load a window layout-params class by name and read its static flag. It
     * then calls setExtraFlags(value, mask): passing the flag as both arguments sets it, and
     * passing 0 with the flag as the mask clears it. It returns true only when every step
     * succeeds; a missing class or method is caught and gives false. Nothing in this class calls
     * it.
     */
    protected boolean MIUISetStatusBarLightMode(Activity activity,boolean darkmode){
        Class<? extends Window> clazz = activity.getWindow().getClass();
        boolean result = false;
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (darkmode){
                extraFlagField.invoke(activity.getWindow(),darkModeFlag,darkModeFlag);
            }else {
                extraFlagField.invoke(activity.getWindow(),0,darkModeFlag);
            }
            if (Build.VERSION.SDK_INT >= 23){
                if (darkmode){
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
            result = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    protected boolean FlymeSetStatusBarLightMode(Activity activity,boolean darkmode){
        boolean result = false;
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Reads a static flag constant and a per-instance flags field from LayoutParams. The
            // accessibility override is needed because the fields are not public.
            Field attribute = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field field2 = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            attribute.setAccessible(true);
            field2.setAccessible(true);

            int value = attribute.getInt(null);
            int value2 = field2.getInt(lp);
            if(darkmode) {
                value2 |= value;
            } else {
                value2 &= ~value;
            }
            field2.setInt(lp, value2);
            // The attributes change only after the modified LayoutParams is written back to the
            // window.
            activity.getWindow().setAttributes(lp);
            result = true;
        } catch(Exception e) {
            e.printStackTrace();
        }

        return result;
    }



    /**
     * 按id查找控件并转换为所需类型
     */
    protected final <T> T findSpecificViewById(int resourceId) {
        View v = findViewById(resourceId);
        // This is an unchecked cast, so the caller's target type chooses T. A type mismatch shows
        // up as a ClassCastException where the result is assigned.
        return (T) v;
    }

    /**
     * 关闭软键盘
     */
    protected void closeInputView() {
        // If no view has focus, getCurrentFocus returns null. The resulting exception is caught
        // and printed, and nothing is hidden.
        try{
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 控制输入法的显示与关闭
     */
    public void changeInputView() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // hideSoftInputFromWindow returns false when the keyboard was not showing, so the
            // toggle then opens it.
            if (!imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)) {
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0); //表示显示或关闭输入法
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示输入法
     */
    protected void showInputView(EditText edittext) {
        // A null field returns at once without touching focus or the keyboard.
        if (edittext == null) {
            return;
        }
        // The field is made focusable and focused first, because showSoftInput acts on the focused
        // view.
        edittext.setFocusable(true);
        edittext.setFocusableInTouchMode(true);
        edittext.requestFocus();
        edittext.requestFocusFromTouch();
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edittext, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void initUtils();

    protected abstract void initListeners();

    /**
     * Layout resource passed to setContentView at the start of onCreate.
     */
    protected abstract int getContentLayoutResources();

    @Override
    public void onResume() {
        super.onResume();
        isShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        isShowing = false;
    }

    @Override
    public void onDestroy() {
        // Fields are cleared before super.onDestroy, and isDestroyed is set only after clearing.
        recycleSelf();
        isDestroyed = true;
        super.onDestroy();
    }


    public void goBack(String closeAnimType) {
        // A null or empty type closes with the default transition. Otherwise res[0] and res[1] are
        // passed as the enter and exit animations right after finish.
        if(!TextUtils.isEmpty(closeAnimType)){
            int[] res = AnimationResolver.getCloseAnims(closeAnimType);
            finish();
            overridePendingTransition(res[0],res[1]);
        }else {
            finish();
        }
    }


    /**
     * 析构方法
     */
    private void recycleSelf() {
        // getDeclaredFields on the runtime class covers only fields the concrete subclass
        // declares. Fields of BaseActivity and its other ancestors are left alone.
        Field[] fields = getClass().getDeclaredFields();
        for (Field field : fields) {
            field.getName();
            Class<?> type = field.getType();
            try{
                // Boxed numbers, Boolean and primitives are skipped. Every other field type,
                // including Character, String and views, is set to null. A failed set is printed,
                // and the loop moves on to the next field.
                if (Long.class.isAssignableFrom(type) || Integer.class.isAssignableFrom(type) || Boolean.class.isAssignableFrom(type)
                        || Double.class.isAssignableFrom(type) || Float.class.isAssignableFrom(type) || Short.class.isAssignableFrom(type)
                        || Byte.class.isAssignableFrom(type)) {
                } else if (int.class.isAssignableFrom(type) || long.class.isAssignableFrom(type) || boolean.class.isAssignableFrom(type)
                        || double.class.isAssignableFrom(type) || float.class.isAssignableFrom(type) || byte.class.isAssignableFrom(type)
                        || char.class.isAssignableFrom(type) || short.class.isAssignableFrom(type)) {
                } else {
                    field.setAccessible(true);
                    field.set(this, null);
                }
            }catch (IllegalAccessException e){
                e.printStackTrace();
            }
        }
    }

    public void goBack() {
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
