/*
 * Shows the signed-in user's avatar and nickname, re-read from the user provider on every
 * onResume. Taps are routed by string view tags: the avatar opens a source dialog, and the
 * nickname row opens the nickname screen. A camera capture returns through onActivityResult, is
 * prepared and sent to the clip screen. The clipped file comes back through onNewIntent as an
 * "uploadAvatarPath" URI parameter, which is persisted and displayed. afterTextChanged and
 * getWordCount share the subNum field to shorten userName2 to a 20-unit weight followed by "...".
 */
package com.sohu.module.settings.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.library.common.imageloader.BitmapUtils;
import com.sohu.library.common.imageloader.CommonImageView;
import com.sohu.library.common.imageloader.ImageLoadHelper;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.action.ActionGuard;
import com.sohu.library.inkapi.util.FileUtils;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.module.settings.R;
import com.sohu.module.settings.SettingsManager;
import com.sohu.module.settings.widget.AvatarSourceDialog;
import com.sohu.module.settings.widget.SettingsActionbar;

import java.io.File;

public class PersonalCenterActivity extends SettingBaseActivity implements TextWatcher, View.OnClickListener, SettingsActionbar.OnBackRightClickListener {

    public SettingsActionbar actionbar;
    public File avatarFile;
    public String userId;
    public Dialog exitLoading;
    public String nickName;
    public String token;
    public String userphone;
    public String startDirection;
    /**
     * Index of the last char that fits within weight 20, written by getWordCount and read right
     * after by afterTextChanged.
     */
    public int subNum;

    public CommonImageView userAvatar;
    public RelativeLayout nicknameLayout;
    public TextView userName1;
    public TextView userName2;

    /**
     * Path created just before the camera opens; onActivityResult reads it to find the captured
     * photo.
     */
    public String photoFromCamera;
    public String avatarpath;
    public Dialog uploadAvatarLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        //头像加载显示
        avatarpath = SettingsManager.getInstance().getConfig().getUserProvider().getAvatarPath();
        // With an empty path, no load is made and the view keeps its current image.
        if (!TextUtils.isEmpty(avatarpath)) {
            ImageLoadHelper.loadImage(userAvatar, avatarpath);
        }

        nickName = SettingsManager.getInstance().getConfig().getUserProvider().getNickname();
        InkLog.logDebug("http", nickName);
        // Both name views are updated only for a non-empty nickname; otherwise they keep their
        // previous text.
        if (!TextUtils.isEmpty(nickName)) {
            userName1.setText(nickName);
            userName2.setText(nickName);
        }

    }

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_settings_activity_personal_center;
    }

    @Override
    protected void initUtils() {
        super.initUtils();
        exitLoading = ProgressDialogHelper.createProgressDialog(this, null);
        uploadAvatarLoading = ProgressDialogHelper.createProgressDialog(this,
                getResources().getString(R.string.m_settings_upload_avatar));
        // Touches outside do not dismiss the upload progress dialog.
        uploadAvatarLoading.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews() {
        actionbar = (SettingsActionbar) findSpecificViewById(R.id.m_settings_person_center_actionbar);
        userAvatar = (CommonImageView) findSpecificViewById(R.id.m_settings_user_avatar);
        userName1 = (TextView) findSpecificViewById(R.id.m_settings_user_name1);
        userName2 = (TextView) findSpecificViewById(R.id.m_settings_user_name2);
        nicknameLayout = (RelativeLayout) findSpecificViewById(R.id.m_settings_nickname_layout);
    }

    @Override
    protected void initListeners() {
        actionbar.setOnBackAndRightClickListener(this);
        userAvatar.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            startDirection = "RIGHT_IN_LEFT_OUT";
        } else {
            startDirection = uri.getQueryParameter("direction");
        }

        // onClick switches on these exact strings; both views given this listener in initListeners
        // carry one.
        userAvatar.setTag("userAvatar");
        nicknameLayout.setTag("nicknameLayout");
    }

    @Override
    public void onBackClick() {
        goBack(startDirection);
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View v) {
        switch (((String) v.getTag())) {
            case "userAvatar":
                chooseAvatarSource();
                break;
            case "nicknameLayout":
                ActivityNavigator.openNickname(this, "RIGHT_IN_LEFT_OUT", false);
                break;
            default:
                break;
        }
    }

    public void chooseAvatarSource() {
        AvatarSourceDialog.show(this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The first dialog button opens the single-photo picker in "CLIP_AVATAR"
                        // mode.
                        ActivityNavigator.openSingleSelectPhoto(PersonalCenterActivity.this, getWindow().getDecorView().findViewById(android.R.id.content),
                                "CLIP_AVATAR", "RIGHT_IN_LEFT_OUT", false);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //创建一个以當前系統時間爲名稱的文件，防止重複
                        photoFromCamera = FileUtils.getCameraPhotoPath(PersonalCenterActivity.this, String.valueOf(System.currentTimeMillis()));
                        ActionGuard.openCamera(PersonalCenterActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), photoFromCamera);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            // Only request code 1001 is handled, using the path saved in photoFromCamera; results
            // for other codes are ignored.
            case 1001: {
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(photoFromCamera)) {
                    // On API 24 and later, if a file with the same name exists in the app's
                    // external Pictures directory, it is copied onto the photoFromCamera path
                    // before that path is checked.
                    if (Build.VERSION.SDK_INT >= 24) {
                        String fileName = new File(photoFromCamera).getName();
                        File resultFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + fileName);
                        if (resultFile.exists()) {
                            FileUtils.copyFile(resultFile.getPath(), photoFromCamera);
                        }
                    }
                    File photoFile = new File(photoFromCamera);
                    if (photoFile.exists()) {
                        // The image is prepared before the clip screen opens with the "BOTTOM_IN"
                        // animation.
                        BitmapUtils.prepareImage(this, photoFromCamera);
                        ActivityNavigator.openAvatarClip(this, photoFromCamera, "CLIP_AVATAR", "BOTTOM_IN", false);
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Without setIntent, getIntent would still return the intent that first started the
        // activity, not the one carrying the clip result.
        setIntent(intent);
        Uri uri = getIntent().getData();
        String uploadAvatarPath = (String) com.sohu.library.inkapi.navigation.AnimationResolver.parseJsonParams(uri).get("uploadAvatarPath");
        if (!TextUtils.isEmpty(uploadAvatarPath)) {
            avatarFile = new File(uploadAvatarPath);
            // If the returned file is missing, nothing is stored or shown.
            if (!avatarFile.exists()) {
                return;
            }
            userId = SettingsManager.getInstance().getConfig().getUserProvider().getUserId();
            String avatarPath = avatarFile.getPath();
            // Persisting the path lets the next onResume load the same avatar.
            SettingsManager.getInstance().getConfig().getUserProvider().setAvatarPath(avatarPath);
            ImageLoadHelper.loadImage(userAvatar, avatarPath);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(startDirection);
        }
        // Unlike NicknameActivity, the key is still passed to super after goBack.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        int wordCount = getWordCount(text);
        InkLog.logDebug("text", "字节长度：" + wordCount);
        // getWordCount stops as soon as the weight reaches 20, so a result of 20 or more means
        // subNum was set during this same call. Example: 19 ASCII letters then "你" weigh 21, so
        // subNum is 18 and the text becomes the 19 letters plus "...". Exactly 20 ASCII letters
        // also get "..." appended.
        if (wordCount >= 20) {
            //截断多余的字节
            text = text.substring(0, subNum + 1) + "...";
            InkLog.logObject("text:", subNum + 1);
        }
        //临时移除监听，避免 setText 再次触发 afterTextChanged
        userName2.removeTextChangedListener(this);
        userName2.setText(text);
        userName2.addTextChangedListener(this);
    }

    //获取中文、英文字符/数字的字节数
    public int getWordCount(String s) {
        // The returned weight is capped by the early break: at most 21, and never past the first
        // point where it reaches 20.
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            //单字节加1
            if (c >= 0 && c <= 127) {
                len++;
            }
            //双字节加2
            else {
                len += 2;
            }
            if (len == 20) {
                subNum = i;
                break;
            } else if (len > 20) {
                subNum = i - 1;
                break;
            }
        }
        return len;
    }
}
