/*
 * Feedback form screen: the user types a description of at most 200 characters and a contact. The
 * action bar's right button checks both and submits them through FeedbackSender. The start
 * direction from the launching URI and the user id are read in initData and reused when leaving
 * and when submitting. A loading dialog is shown before sending and dismissed by FeedbackSender,
 * whose success callback closes the screen.
 */
package com.sohu.module.settings.activity;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sohu.library.common.download.SimpleCallback;
import com.sohu.library.common.util.ClickDebouncer;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.settings.FeedbackSender;
import com.sohu.module.settings.SettingsManager;
import com.sohu.module.settings.R;
import com.sohu.module.settings.widget.SettingsActionbar;

public class FeedbackActivity extends SettingBaseActivity implements TextWatcher, SettingsActionbar.OnBackRightClickListener{
    private int num ;
    private int deltLen;
    private String maxString;
    private boolean isFirstMax = true;
    private EditText feedback;
    private EditText phoneText;
    private SettingsActionbar actionbar;
    private Dialog loadingDialog;
    private String startDirection;
    private String userId;


    /**
     * The contact patterns are 1 followed by ten digits, a word-based email address, or five or
     * more digits without a leading zero. For example, 13800000000 matches both the phone and the
     * QQ rule, and any single match is accepted.
     */
    public static final String RULE_PHONE = "^1\\d{10}$";
    public static final String RULE_EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
    public static final String RULE_QQ = "^[1-9]\\d{4,}$";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_settings_activity_feedback;
    }





    @Override
    protected void initUtils() {
        super.initUtils();
        loadingDialog = ProgressDialogHelper.createProgressDialog(this,null);
    }

    @Override
    protected void initViews() {
        actionbar = (SettingsActionbar) findSpecificViewById(R.id.m_settings_feedback_actionbar);
        feedback = (EditText) findSpecificViewById(R.id.m_settings_tv_feedback);
        phoneText = (EditText) findSpecificViewById(R.id.m_settings_tv_phone);
    }

    @Override
    protected void initListeners() {
        actionbar.setOnBackAndRightClickListener(this);
        feedback.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        // Without intent data the default transition is used; a URI without a direction parameter
        // yields null, which goBack then receives.
        startDirection = uri == null ? "RIGHT_IN_LEFT_OUT" : uri.getQueryParameter("direction");
        // Read once on open, so the submitted id is the one set when the screen started.
        userId = SettingsManager.getInstance().getConfig().getUserProvider().getUserId();
    }

    @Override
    public void onBackClick() {
        goBack(startDirection);
    }

    @Override
    public void onRightClick() {
        // Repeated taps within the debouncer's window are dropped so one form is not sent twice.
        if(ClickDebouncer.isRapidClick()){
            return;
        }

        String describe = feedback.getText().toString().trim();
        String contact = phoneText.getText().toString().trim();
        final Context context = this;
        // Checks run in order: empty description (which also hides the keyboard), empty contact,
        // then contact format; only input passing all three is sent.
        if(TextUtils.isEmpty(describe)){
            SnackbarUtils.showMessage(this,getResources().getString(R.string.m_settings_feedback_input_text));
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            return;
        }else{
            if(TextUtils.isEmpty(contact)){
                SnackbarUtils.showMessage(this,"请输入您的联系方式");
                return;
            }else{

                if(contact.matches(RULE_QQ)||contact.matches(RULE_EMAIL)||contact.matches(RULE_PHONE)){
                    if(loadingDialog!=null){
                        // Shown before sending; FeedbackSender dismisses it on both the response
                        // and the failure path.
                        loadingDialog.show();
                    }
                    FeedbackSender.getInstance().submitFeedback(context, contact, describe, userId, loadingDialog, new SimpleCallback<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            goBack(startDirection);
                        }

                    });

                }else{
                    SnackbarUtils.showMessage(this,getResources().getString(R.string.m_settings_feedback_input_contact));
                }

            }
        }
    }



    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Limit the feedback text to 200 characters by dropping the excess typed characters
        if(s.length()>200){
            // Worked example: typing 5 characters at start 10 into 198 gives length 203 and excess
            // 3. The new text keeps s[0,12) and s[15,203), which is 200 characters, and the cursor
            // goes to 12. setText fires this callback again, but the length is then 200, so the
            // trimming does not repeat.
            int excess = s.length()-200;
            CharSequence seq1 = s.subSequence(0,start+count-excess);
            CharSequence seq2 = s.subSequence(start+count,s.length());
            String newText = seq1.toString() +seq2.toString();
            feedback.setText(newText);
            feedback.setSelection(start+count-excess);
            String max = getResources().getString(R.string.m_settings_feedback_words_limit);
            SnackbarUtils.showMessage(this,max);
        }


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same exit path as the action bar's back button, using the start
        // direction.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            goBack(startDirection);
        }
        return false;
    }
}
