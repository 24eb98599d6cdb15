/*
 * Lets the user edit their nickname. initData loads the current nickname from the settings
 * manager's user provider into the EditText and attaches a weighted-length input filter. The
 * activity watches its own text changes to decide whether the action bar's right button may
 * submit. onRightClick saves the trimmed name and opens the personal center, or shows a snackbar
 * when there is no user id or the name is empty. Both the on-screen back button and the hardware
 * back key call goBack with the direction taken from the launching URI.
 */
package com.sohu.module.settings.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.settings.R;
import com.sohu.module.settings.SettingsManager;
import com.sohu.module.settings.widget.SettingsActionbar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NicknameActivity extends SettingBaseActivity implements TextWatcher , SettingsActionbar.OnBackRightClickListener{

    /**
     * Nickname loaded in initData; afterTextChanged compares the trimmed text against it so an
     * unchanged name cannot be submitted.
     */
    String oldNickname;
    /**
     * Transition name handed to goBack: "RIGHT_IN_LEFT_OUT" when the intent has no data URI,
     * otherwise the URI's "direction" query parameter, which is null if that parameter is absent.
     */
    String startDirection;
    EditText nickName;

    SettingsActionbar actionbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_settings_activity_nickname;
    }


    @Override
    protected void initUtils() {
        super.initUtils();
    }

    @Override
    protected void initViews() {
        actionbar = (SettingsActionbar) findSpecificViewById(R.id.m_settings_nickname_actionbar);
        nickName = (EditText) findSpecificViewById(R.id.m_settings_tv_nickname);
    }

    @Override
    protected void initListeners() {
        actionbar.setOnBackAndRightClickListener(this);
        nickName.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            startDirection = "RIGHT_IN_LEFT_OUT";
        } else {
            startDirection = uri.getQueryParameter("direction");
        }
        oldNickname = SettingsManager.getInstance().getConfig().getUserProvider().getNickname();
        nickName.setText(oldNickname);
        // The filter is installed after setText, so the preloaded nickname is not run through it
        // even if it weighs more than 30.
        nickName.setFilters(new InputFilter[]{new WordCountInputFilter()});
        nickName.requestFocus();
        // Submitting starts disabled; only afterTextChanged turns it back on.
        actionbar.setRightClickable(false);
    }

    @Override
    public void onBackClick() {
        goBack(startDirection);
    }

    @Override
    public void onRightClick() {
        // A missing user id is checked first; in that case nothing is saved and only the "user
        // info lost" message appears.
        if (TextUtils.isEmpty(SettingsManager.getInstance().getConfig().getUserProvider().getUserId())) {
            SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content), getResources().getString(R.string.m_settings_user_info_lost));
        } else {
            String name = nickName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content), getResources().getString(R.string.m_settings_nickname_hint));
            } else {
                SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content), getResources().getString(R.string.m_settings_nickname_success));
                // The name is saved before the personal center opens; that screen reads the
                // nickname again in its onResume.
                SettingsManager.getInstance().getConfig().getUserProvider().setNickname(name);
                ActivityNavigator.openPersonalCenter(this, null, "LEFT_IN_RIGHT_OUT", true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(startDirection);
        }
        // True is returned for every key code, so all key events count as handled and
        // super.onKeyDown is never reached.
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: with oldNickname "tom", typing "tom " trims to "tom" and keeps submit off,
        // while "tom2" weighs 4 and turns it on. When the weight is over 30, the button keeps
        // whatever state it had before.
        String text = s.toString().trim();

        //与原昵称相同时不可提交
        if (text.equals(oldNickname)) {
            actionbar.setRightTextDark(true);
            actionbar.setRightClickable(false);
            return;
        }
        //字节数不超过30时才可提交
        if (getWordCount(text) <= 30) {
            actionbar.setRightTextDark(false);
            actionbar.setRightClickable(true);
        }
    }

    //获取中文、英文字符/数字的字节数
    public int getWordCount(String s) {
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            InkLog.logDebug("text:","遍历的字符："+c);
            //单字节加1
            if (c >= 0 && c <= 127) {
                len++;
            }
            //双字节加2
            else {
                len += 2;
            }
        }
        return len;
    }


    /**
     * Limits the field to a weight of 30 using getWordCount and strips spaces from inserted text.
     * An insertion that would go over the limit is rejected whole rather than cut to fit.
     */
    private class WordCountInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Log.d("--tuke-- ", " source = [ " + source.toString() + " ] "
                    + " start = [ " + start + " ] "
                    + " end = [ " + end + " ] "
                    + " dest = [ " + dest + " ] "
                    + " dstart = [ " + dstart + " ] "
                    + " dend = [ " + dend + " ] ");

            // If the current content already weighs more than 30, the inserted text is dropped.
            if (getWordCount(dest.toString()) > 30) {
                source = "";
            }

            if (source.toString().contains(" ")) {
                source = source.toString().replace(" ", "");
            }

            // Weight of the span being replaced, subtracted below so that overwriting a selection
            // is measured by the net change.
            int deleteCount = 0;
            if (dend != dstart) {
                deleteCount = getWordCount(dest.subSequence(dstart, dend).toString());
            }

            // Example: dest weighs 28 and nothing is selected, so inserting "你" gives 2+28-0 = 30
            // and is kept, while "你a" gives 31 and returns "", discarding both characters.
            if (getWordCount(source.toString()) + getWordCount(dest.toString()) - deleteCount > 30) {
                return "";
            }

            return source;
        }
    }

    /**
     * 输入空格事件拦截
     *
     * @param editText 输入框
     */
    public void setEditTextInhibitInputSpace(EditText editText) {
        // Drops an insertion only when it is exactly one of " ", "<", ">" or "\\". Returning null
        // keeps the source unchanged, per the InputFilter contract. setFilters replaces any
        // filters the field already had.
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (source.equals(" ") || source.equals("<") || source.equals(">")
                        || source.equals("\\"))
                    return "";
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }
    /**
     * 去除磕的特殊字符方法
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                String speChat="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“'。，、？]";
                // matches() tests the whole source, so only an insertion that is exactly one
                // character of the class is removed. A longer pasted string is kept even if it
                // contains such characters.
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.matches())
                    return "";
                return null;
            }
        };
        // Replaces, rather than adds to, the field's existing filters.
        editText.setFilters(new InputFilter[]{filter});
    }
}
