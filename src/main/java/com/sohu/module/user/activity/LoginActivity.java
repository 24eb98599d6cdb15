/*
 * Runs the login screen, which offers phone-and-password login and sign-in through QQ, WeChat and
 * Weibo. A phone login is first checked on the device and may be gated by an image captcha. It
 * then runs a chain of UserNetApi callbacks: a version check, a JS code fetch, and finally the
 * password login. A third-party login first records its platform in mThirdPartLoginType and gets a
 * token from that platform's SDK. QQ and Weibo return through onActivityResult, while WeChat
 * returns through EventBus event 6100. The flow then fetches the user's profile and reaches the
 * shared login request, which picks the app id from the recorded platform. A single loading dialog
 * is shown before the network steps and passed down each callback chain so the last step can
 * dismiss it.
 */
package com.sohu.module.user.activity;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sohu.library.common.download.Callback;
import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.common.download.HttpClientHelper;
import com.sohu.library.common.download.PriorityTask;
import com.sohu.library.common.download.RequestManager;
import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.event.EventListener;
import com.sohu.library.common.json.GsonUtils;
import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.common.imageloader.CommonImageView;
import com.sohu.library.common.imageloader.ImageLoadHelper;
import com.sohu.library.common.util.ClickDebouncer;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.library.inkapi.config.InkConfig;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.sns.WeiXinApiHolder;
import com.sohu.library.inkapi.sns.WeiXinConfig;
import com.sohu.library.inkapi.util.FileUtils;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.user.R;
import com.sohu.module.user.UserManager;
import com.sohu.module.user.UserNetApi;
import com.sohu.module.user.bean.ApiBeans;
import com.sohu.module.user.widget.PasswordEditText;
import com.sohu.module.user.widget.PhoneEditText;
import com.sohu.module.user.prefs.UserPrefs;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every button itself and receives the WeChat authorization result as an
 * EventBus listener. The protected init and layout methods below override hooks declared by
 * UserBaseActivity.
 */
public class LoginActivity extends UserBaseActivity implements View.OnClickListener, EventListener {

    /**
     * The phone input may contain spaces; checkPhone removes them before validating the number.
     */
    public PhoneEditText mPhone;

    /**
     * initData turns off long-click and text selection on this field.
     */
    public PasswordEditText mPassword;

    /**
     * These two links open the register screen and the forgot-password screen.
     */
    public TextView mRegisterNow, mForgotPassword;

    public Button mLoginBtn;

    public ImageView mQqBtn;

    public ImageView mWeixinBtn;

    public ImageView mWeiboBtn;

    /**
     * The shared QQ SDK instance from WeiXinApiHolder. It starts the QQ login, stores the returned
     * token and openid, and supplies the token for the profile request.
     */
    public Tencent mTencent;

    /**
     * Weibo single sign-on handler. It only completes an authorization when onActivityResult
     * forwards results to it, which happens while the login type is "sina".
     */
    public SsoHandler mSsoHandler;

    /**
     * Receives the QQ authorization result, both directly from login() and through
     * Tencent.onActivityResultData.
     */
    public QqAuthListener mQqiUiListener;

    public WeiboAuthListener wbAuthListener;

    /**
     * Taken from WeiXinApiHolder in initWeixinSDk. registerToWx can replace it with a freshly
     * registered instance.
     */
    public IWXAPI mWeixin;

    /**
     * Created once in initData and reused by every login path. It is shown before a network chain
     * starts and passed along so a later callback can dismiss it.
     */
    public Dialog mLoadingDialog;

    /**
     * Holds "qq", "wechat" or "sina" and stays null until a third-party button is pressed. It
     * decides where onActivityResult forwards results and which app id
     * handleThirdPlatformUserLogin sends.
     */
    public String mThirdPartLoginType;

    public RelativeLayout mRlImageCode;//图像验证码部分Rl
    public PhoneEditText mImageCode;//图像验证码输入框(手机登录)
    public CommonImageView mIvImageCode;// 图像验证码图片(手机登录)
    /**
     * Set to the current time in milliseconds each time getImageCode requests a new image. The
     * captcha check and the login request send it back, so the typed code is matched to the image
     * currently shown.
     */
    public String ctoken;//登录用的

    /**
     * Pre-filled from the "phone" entry of the intent's JSON parameters, in initData and again in
     * onNewIntent.
     */
    public String mPhoneNumber = null;

    /**
     * Becomes RIGHT_IN_LEFT_OUT when the intent has no data URI. Otherwise it takes the URI's
     * "direction" query parameter, which is null if that parameter is absent.
     */
    public String mStartDirection = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any use of statusBarColor during the base class's
        // creation already sees the gray status-bar color.
        statusBarColor = getResources().getColor(R.color.lib_inkapi_gray_status_bar);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutResources() {
        // Layout inflated for this screen; every view id looked up in initViews must exist in it.
        return R.layout.m_user_activity_login_3;
    }

    @Override
    protected void initUtils() {
        // The QQ and WeChat objects come from the shared holder. The Weibo handler is built per
        // activity because it is constructed with this activity.
        initQQSDK();
        initWeixinSDk();
        initWeiboSDK();
    }

    public void initQQSDK() {
        mTencent = WeiXinApiHolder.tencent;
        mQqiUiListener = new QqAuthListener();
    }

    public void initWeixinSDk() {
        mWeixin = WeiXinApiHolder.api;
    }

    public void initWeiboSDK() {
        // The SsoHandler is bound to this activity, which is why onActivityResult here must
        // forward Weibo results to it.
        mSsoHandler = new SsoHandler(this);
        wbAuthListener = new WeiboAuthListener(this);
    }

    @Override
    protected void initViews() {
        mPhone = (PhoneEditText) findSpecificViewById(R.id.m_user_login_phone);
        mPassword = (PasswordEditText) findSpecificViewById(R.id.m_user_login_pwd);
        mRegisterNow = (TextView) findSpecificViewById(R.id.m_user_btn_register_now);
        mForgotPassword = (TextView) findSpecificViewById(R.id.m_user_btn_find_pwd);
        mLoginBtn = (Button) findSpecificViewById(R.id.m_user_btn_login);

        mRlImageCode = (RelativeLayout) findSpecificViewById(R.id.m_user_login_image_code_rl);
        mImageCode = (PhoneEditText) findSpecificViewById(R.id.m_user_et_image_code);
        mIvImageCode = (CommonImageView) findSpecificViewById(R.id.m_user_iv_image_code);
        // The captcha row starts hidden and only getImageCode reveals it. checkPhone treats a
        // visible row as "captcha required".
        mRlImageCode.setVisibility(View.GONE);

        // The three third-party buttons are looked up with plain findViewById, unlike the fields
        // above.
        mQqBtn = (ImageView) findViewById(R.id.m_user_login_qq);
        mWeixinBtn = (ImageView) findViewById(R.id.m_user_login_wechat);
        mWeiboBtn = (ImageView) findViewById(R.id.m_user_login_sina);
    }

    @Override
    protected void initListeners() {
        // All seven clickable views send their clicks to onClick, which tells them apart by view
        // id.
        mRegisterNow.setOnClickListener(this);
        mForgotPassword.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mIvImageCode.setOnClickListener(this);
        mQqBtn.setOnClickListener(this);
        mWeixinBtn.setOnClickListener(this);
        mWeiboBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The launching intent's data URI carries both the JSON parameters, such as "phone", and
        // the "direction" query parameter.
        Intent it = getIntent();
        Uri data = it.getData();
        Map<String, String> params = AnimationResolver.parseJsonParams(data);
        mPhoneNumber = params.get("phone");
        mStartDirection = data == null ? "RIGHT_IN_LEFT_OUT"
                : data.getQueryParameter("direction");

        // Pre-fills the phone field with the number passed by the caller, so the user only has to
        // type the password.
        mPhone.setText(mPhoneNumber);

        // The text shown in the progress dialog, "正在登录...", means "logging in".
        mLoadingDialog = ProgressDialogHelper.createProgressDialog(LoginActivity.this, "正在登录...");
        // Long-press and text selection are blocked on the password field, so the copy menu cannot
        // be opened on it.
        mPassword.setLongClickable(false);
        mPassword.setTextIsSelectable(false);

        // Runs last in initData, after the views and the dialog exist, because it may show an
        // AlertDialog over the screen.
        initNotification();
    }

    public void initNotification(){
        // The prompt appears only while the "push_is_first_in_app" preference reads true and
        // notifications are found disabled. Both buttons write false, so the prompt stops after
        // the user answers once. Dismissing it with back writes nothing, so it shows again on the
        // next visit.
        if (UserPrefs.getBooleanWithDefault(LoginActivity.this, "push_is_first_in_app")){//第一次启动
            if(!isNotificationEnabled(LoginActivity.this)){//通知未打开
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setTitle(getResources().getString(R.string.m_user_vivo_need_notifycation_title))
                        .setMessage(getResources().getString(R.string.m_user_vivo_need_notifycation_content))
                        .setPositiveButton(getResources().getString(R.string.m_user_vivo_need_notifycation_yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // The positive answer also opens this app's system
                                        // settings page, where the user can turn on notifications.
                                        UserPrefs.putBooleanNoCheck(LoginActivity.this, "push_is_first_in_app", false);
                                        toSetting();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.m_user_vivo_need_notifycation_no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        UserPrefs.putBooleanNoCheck(LoginActivity.this, "push_is_first_in_app", false);
                                        dialog.dismiss();
                                    }
                                });
                builder.create();
                builder.show();
            }
        }
    }

    /**
     * 判断通知权限是否打开
     */
    private boolean isNotificationEnabled(Context context) {

        // Reads the notification app-op through reflection, calling the non-public checkOpNoThrow
        // method with the OP_POST_NOTIFICATION constant. Any exception, such as a missing method
        // or field, falls through to return false. The caller treats false as "disabled" and shows
        // the prompt.
        AppOpsManager appOps = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // OP_POST_NOTIFICATION is a static field, so Field.get ignores the object passed to it
            // and returns the constant.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; any other mode the app-op returns makes this
            // method report notifications as off.
            return ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 去系统设置
     */
    private void toSetting(){
        // NEW_TASK is added so the settings screen opens in its own task.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 9 and above, the public application-details action opens with a package: URI for
        // this app. The else branch targets older releases by naming the settings app's component
        // and passing the package name as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    private void registerToWx(){
        // Replaces mWeixin with a new API object created for WeiXinConfig.APP_ID and registers it
        // under that same id.
        mWeixin = WXAPIFactory.createWXAPI(this, WeiXinConfig.APP_ID, true);
        mWeixin.registerApp(WeiXinConfig.APP_ID);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any branch runs, so one burst cannot start two
        // logins.
        if(ClickDebouncer.isRapidClick()) return;

        int id = v.getId();
        if (id == R.id.m_user_btn_register_now) {
            ActivityNavigator.openRegister(this, "register", "RIGHT_IN_LEFT_OUT");
        } else if (id == R.id.m_user_btn_find_pwd) {
            ActivityNavigator.openForgetPassword(this, "RIGHT_IN_LEFT_OUT");
        } else if (id == R.id.m_user_btn_login) {
            // The keyboard is closed first. The check then runs 100 ms later on the Handler of the
            // calling UI thread, and the isFinishing test drops it if the screen is closing by
            // then.
            closeInputView();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    checkPhone(mPhone, mPassword);
                }
            }, 100);
        } else if (id == R.id.m_user_login_qq) {
            loginToQQ();
        } else if (id == R.id.m_user_login_wechat) {
            loginToWeiXin();
        } else if (id == R.id.m_user_login_sina) {
            loginToWeibo();
        } else if(id == R.id.m_user_iv_image_code){
            //点击刷新验证码
            getImageCode();
        }
    }

    /**
     * 获取图片验证码接口
     */
    public void getImageCode() {
        // With a current time of 12345 ms, ctoken becomes "12345". Each refresh overwrites it, so
        // only the newest image's token is sent afterwards.
        ctoken = ""+System.currentTimeMillis();
        UserNetApi.getImageCode(LoginActivity.this, ctoken, new Callback() {
            @Override
            public void onSuccess(Object object) {
                // The success payload is cast to ImageCodeData. Its content is loaded as a base64
                // image using the mime type that comes with it.
                ApiBeans.ImageCodeData data = (ApiBeans.ImageCodeData)object;
                if(mIvImageCode != null){
                    ImageLoadHelper.loadBase64(mIvImageCode, data.data.content, data.data.mime);
                    // The first successful load reveals the captcha row. Only initViews sets it
                    // back to GONE, so from then on checkPhone requires a code for every login
                    // attempt on this screen.
                    if(mRlImageCode != null && mRlImageCode.getVisibility() == View.GONE){
                        mRlImageCode.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * The type is set before the SDK call so that onActivityResult sends the returned result to
     * the QQ listener. If a QQ session is already valid, it is logged out first so login always
     * runs a fresh authorization.
     */
    public void loginToQQ() {
        mThirdPartLoginType = "qq";

        InkLog.logObject("http--", "loginToQQ");
        InkLog.logObject("http--qq--appid : ", WeiXinConfig.QQ_APP_ID);
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", mQqiUiListener);
        } else {
            mTencent.logout(this);
            mTencent.login(this, "all", mQqiUiListener);
        }
    }

    /**
     * The request goes out only when a WeChat API object exists and the WeChat app is installed;
     * otherwise a toast says "未安装微信应用", which means WeChat is not installed. It asks for the
     * snsapi_userinfo scope and then registers for event 6100, which carries the resulting token
     * map to onEvent.
     */
    public void loginToWeiXin() {
        mThirdPartLoginType = "wechat";
        InkLog.logObject("http--", "loginToWeiXin");
        InkLog.logObject("http--wx--appid : ", WeiXinConfig.APP_ID);
        if (mWeixin != null && mWeixin.isWXAppInstalled()) {
            // send oauth request
            SendAuth.Req req = new SendAuth.Req();
            req.transaction = "wechat_login";
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_微信登录";
            boolean authSuccess = mWeixin.sendReq(req);
            InkLog.logObject("http--wx-", authSuccess);
            InkLog.logObject("http--applicationid-- -", getAppInfo());
            EventBus.getInstance().register(this, true, 6100);
        } else {
            Toast.makeText(this, "未安装微信应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns this app's package name for the log line above, or null if the package lookup
     * throws.
     */
    private String getAppInfo() {
        try {
            String pkName = getPackageName();
            String versionName = getPackageManager().getPackageInfo(pkName, 0).versionName;
            int versionCode = getPackageManager()
                    .getPackageInfo(pkName, 0).versionCode;
            return pkName;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * authorize delivers its result to wbAuthListener. When the result comes back as an activity
     * result, onActivityResult forwards it because the type here is "sina".
     */
    public void loginToWeibo() {
        InkLog.logObject("http--", "loginToWeibo");
        InkLog.logObject("http--weibo--appid : ", WeiXinConfig.WEIBO_APP_KEY);

        mThirdPartLoginType = "sina";
        mSsoHandler.authorize(wbAuthListener);
    }

    @Override
    public void onEvent(int eventId, Object data) {
        switch (eventId) {
            case 6100:
                if (data != null) {
                    // The payload must be a HashMap<String, String> with "access_token" and
                    // "openid" entries; any other type fails this cast.
                    HashMap<String, String> authMap = (HashMap<String, String>) data;
                    String accessToken = authMap.get("access_token");
                    String openid = authMap.get("openid");

                    InkLog.logObject("http--", "onEvent 微信登录回调");
                    InkLog.logObject("http--wx--login--", " openid : " + openid);
                    if (mLoadingDialog != null) {
                        mLoadingDialog.show();
                    }
                    getWeiXinUserInfo(this, accessToken, openid, mLoadingDialog);
                    EventBus.getInstance().unregisterAll(this);
                }
                break;
        }
    }

    public void getWeiXinUserInfo(final Context context, String access_token, String openid, final Dialog dialog) {
        // The WeChat userinfo endpoint is resolved through InkConfig.serverUrl. The token and
        // openid travel in the map that HttpClientHelper.get takes after the URL.
        String url = InkConfig.serverUrl("https://api.weixin.qq.com/sns/userinfo");

        // WeiXinUserInfoListener receives the response parsed as WeiXinUserInfoData, together with
        // the dialog and the access token.
        WeiXinUserInfoListener callback = new WeiXinUserInfoListener(this, dialog, access_token);

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("access_token", access_token);
        headers.put("openid", openid);

        OkHttpClient okHttpClient = UserManager.getInstance().syncManager.getDefHttpClient();
        RequestManager okHttpCallManager = UserManager.getInstance().syncManager.getHttpCallManager();

        // The GET task runs on the shared HTTP thread pool at normal priority, so its callback
        // does not start on the UI thread.
        UserManager.getInstance().syncManager.getHttpThreadPoolManager().execute(4, HttpClientHelper.get(okHttpClient, okHttpCallManager,
                "", url, null, headers, ApiBeans.WeiXinUserInfoData.class, callback, PriorityTask.PRIORITY_NORMAL));
    }

    /**
     * Reads openid, access_token and expires_in from the QQ authorization result. A missing key
     * throws JSONException and returns false. An empty value also returns false without changing
     * mTencent. Only when all three are present are the token and openid stored on mTencent and
     * true returned.
     */
    public boolean initOpenidAndToken(JSONObject jsonObject) {
        try {
            String openId = jsonObject.getString("openid");
            String accessToken = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            InkLog.logObject("http--qq--mLoginBtn-- ", " openid： " + openId + " expires: " + expires);
            if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires)) {
                mTencent.setAccessToken(accessToken, expires);
                mTencent.setOpenId(LoginActivity.this, openId);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Calls QQ's oauth2.0/me endpoint with "unionid" set to "1". A parsed result only has its
     * error codes 100016 and 100048 logged. A failed request dismisses the dialog on the main
     * thread.
     */
    public void getQQUnionId(String access_token, final Dialog dialog) {
        String url = InkConfig.serverUrl("https://graph.qq.com/oauth2.0/me");

        DownloadListener callback = new DownloadListener() {

            @Override
            public void onData(Call call, Object dataSource) {
                ApiBeans.QQUnionIdData dataResult = (ApiBeans.QQUnionIdData) dataSource;
                if (dataResult != null) {
                    if (dataResult.error == 100016) {
                        InkLog.logObject("qq : ", dataResult.error_description);
                    } else if (dataResult.error == 100048) {
                        InkLog.logObject("qq : ", dataResult.error_description);
                    }
                }
            }

            @Override
            public void onFailure(Call call, final Exception exception) {
                // The dialog is dismissed through postToMain because this failure callback may run
                // on a pool thread.
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                        exception.printStackTrace();
                    }
                });
            }
        };

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("access_token", access_token);
        headers.put("unionid", "1");

        OkHttpClient okHttpClient = UserManager.getInstance().syncManager.getDefHttpClient();
        RequestManager okHttpCallManager = UserManager.getInstance().syncManager.getHttpCallManager();
        UserManager.getInstance().syncManager.getHttpThreadPoolManager().execute(4, HttpClientHelper.get(okHttpClient, okHttpCallManager,
                "", url, null, headers, ApiBeans.QQUnionIdData.class, callback, PriorityTask.PRIORITY_NORMAL));

    }

    /**
     * The profile request uses the QQToken held by mTencent. The openId and access_token
     * parameters are kept only to send the login request once the profile has arrived.
     */
    public void getQQUserInfo(final Context context, final String openId, final String access_token, final Dialog dialog) {

        final IUiListener callback = new IUiListener() {
            @Override
            public void onComplete(Object dataSource) {
                InkLog.logObject("http--qq--mLoginBtn-- ", " 获取用户信息成功： " + GsonUtils.formatJson(dataSource.toString()));
                final JSONObject json = (JSONObject) dataSource;
                InkLog.logObject("http--qq--mLoginBtn-- ", "是否主线程： " + (Looper.getMainLooper() == Looper.myLooper()));

                // Parsing and the avatar download run off the main thread because downloadAvatar
                // blocks on I/O and can throw IOException or InterruptedException.
                ThreadHelper.getInstance().runOffMainThread(new Task() {
                    @Override
                    public void execute() {
                        try {
                            String nickname = json.getString("nickname");
                            // Removes every backslash from the avatar URL string before it is
                            // downloaded.
                            String avatarUrl = json.getString("figureurl_qq_2").replace("\\", "");
                            InkLog.logObject("http--qq--mLoginBtn-- ", " 获取用户信息成成功，nickname： " + nickname + "  avatarUrl : " + avatarUrl);

                            // The nickname and the downloaded avatar file are kept in static
                            // UserNetApi fields, where later steps of the login can read them.
                            File headFile = UserNetApi.downloadAvatar(avatarUrl, FileUtils.getAvatarDir(LoginActivity.this, null));
                            UserNetApi.thirdNickname = nickname;
                            UserNetApi.thirdAvatar = headFile;
                            // The QQ openid is passed as both the openId and the unionId of the
                            // login request.
                            handleThirdPlatformUserLogin(openId, openId, access_token, dialog);

                        } catch (IOException e) {
                            e.printStackTrace();
                            // Any parse or download failure ends in onCancel, which only dismisses
                            // the dialog and shows no message.
                            onCancel();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            onCancel();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onCancel();
                        }
                    }
                });
            }

            @Override
            public void onError(final UiError uiError) {
                // The dialog and the snackbar are touched through runOnUiThread, so this works on
                // whichever thread the SDK calls back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                        SnackbarUtils.showMessage(context, uiError.errorDetail);
                    }
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        };

        // Uses the token that initOpenidAndToken stored on mTencent just before this call.
        new UserInfo(this, mTencent.getQQToken()).getUserInfo(callback);
    }

    public void getWeiboUserInfo(final Context context, String uid, final String openId,
                                 final String access_token, final Dialog dialog) {

        // Requests Weibo's users/show endpoint with the token and uid. WeiboUserInfoListener
        // receives the parsed WeiBoUserInfoData together with the openId, uid, token and dialog.
        final String url = InkConfig.serverUrl("https://api.weibo.com/2/users/show.json");

        WeiboUserInfoListener callback = new WeiboUserInfoListener(this, openId, uid, access_token, dialog);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("access_token", access_token);
        headers.put("uid", uid);

        OkHttpClient okHttpClient = UserManager.getInstance().syncManager.getDefHttpClient();
        RequestManager okHttpCallManager = UserManager.getInstance().syncManager.getHttpCallManager();

        UserManager.getInstance().syncManager.getHttpThreadPoolManager().execute(4, HttpClientHelper.get(okHttpClient, okHttpCallManager,
                "", url, null, headers, ApiBeans.WeiBoUserInfoData.class, callback, PriorityTask.PRIORITY_NORMAL));

    }

    /**
     * Receives the Weibo authorization result. A valid session shows the dialog and fetches the
     * profile, passing the token's uid as both the uid and the openId. Cancellation and failure
     * only show a toast.
     */
    public final class WeiboAuthListener implements WbAuthListener {
        public Context context;

        public Oauth2AccessToken accessToken;

        public WeiboAuthListener(Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(Oauth2AccessToken token) {
            accessToken = token;
            if (accessToken.isSessionValid()) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.show();
                }
                getWeiboUserInfo(LoginActivity.this, accessToken.getUid(), accessToken.getUid(), accessToken.getToken(),
                        mLoadingDialog);
            } else {
                // For an invalid session, only the "code" entry of the token bundle is read, and
                // the dialog is never shown.
                String code = accessToken.getBundle().getString("code", "");
            }
        }

        @Override
        public void cancel() {
            // The toast text "授权取消" means the authorization was cancelled.
            Toast.makeText(context, "授权取消", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            Toast.makeText(context, errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives the QQ authorization result. Success shows the dialog and, if the token and openid
     * can be stored, goes on to fetch the profile. Errors and cancellations are only logged.
     */
    public final class QqAuthListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            InkLog.logObject("http--qq--mLoginBtn-- ", " 授权成功 ");
            final JSONObject jsonObject = (JSONObject) o;
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }
            if (initOpenidAndToken(jsonObject)) {
                InkLog.logObject("http--qq--mLoginBtn-- ", " 开始获取用户信息 ");
                // Passes the openid and token that initOpenidAndToken has just stored on mTencent.
                getQQUserInfo(LoginActivity.this, mTencent.getOpenId(), mTencent.getAccessToken(), mLoadingDialog);
            }
        }

        @Override
        public void onError(UiError uiError) {
            InkLog.logObject("http--qq--mLoginBtn-- ", " 授权错误 ， " + "错误码：" + uiError.errorCode + " 错误信息： " + uiError.errorMessage + " 错误描述： " + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            InkLog.logObject("http--qq--mLoginBtn-- ", " 授权取消 ");
        }

    }

    /**
     * The checks run in order: phone empty, password empty, captcha empty while the captcha row is
     * visible, phone format, then network. Each failure shows a snackbar and stops. Passing input
     * either goes through the captcha check first or goes straight to the version check and login.
     */
    public void checkPhone(EditText phoneEdit, EditText passwordEdit) {
        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            SnackbarUtils.showMessage(LoginActivity.this, getText(R.string.m_user_login_text_tip1));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            SnackbarUtils.showMessage(LoginActivity.this, getText(R.string.m_user_login_text_tip2));
            return;
        }

        //当需要验证码时
        if(mRlImageCode != null && mRlImageCode.getVisibility() == View.VISIBLE){
            if(TextUtils.isEmpty(mImageCode.getText().toString().trim())){
                SnackbarUtils.showMessage(LoginActivity.this, getText(R.string.m_user_login_toast_image_code));
                return;
            }
        }

        // Spaces are removed before validation. For example, "123 4567 8901" becomes
        // "12345678901", which is 11 characters starting with '1' and passes the check below.
        String[] phoneNums = phone.split(" ");
        StringBuffer phoneSb = new StringBuffer();
        for (int i = 0; i < phoneNums.length; i++) {
            phoneSb.append(phoneNums[i]);
        }

        // The || short-circuits, so charAt(0) is only read when the length is 11. An input of only
        // spaces, which leaves an empty string, is rejected by the length test without throwing.
        // The snackbar text means "invalid phone number format".
        if (phoneSb.toString().length() != 11 || phoneSb.charAt(0) != '1') {
            SnackbarUtils.showMessage(LoginActivity.this, "手机号码格式不正确");
            return;
        }

        final String phoneNumber = phoneSb.toString();

        if (!NetworkUtils.isConnected(LoginActivity.this)) {
            SnackbarUtils.showMessage(LoginActivity.this, getText(R.string.m_user_network_fail));
            return;
        }

        //验证图形验证码(当需要时候)
        if(mRlImageCode != null && mRlImageCode.getVisibility() == View.VISIBLE){
            if(!TextUtils.isEmpty(mImageCode.getText().toString().trim())) {
                UserNetApi.checkImageCode(LoginActivity.this, mImageCode.getText().toString().trim(), ctoken, new Callback() {
                    @Override
                    public void onSuccess(Object object) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.show();
                        }
                        // The trimmed captcha code and the ctoken are passed on so the login
                        // request carries them.
                        sendVersionCheckAndLogin(phoneNumber, password, mImageCode.getText().toString().trim(), ctoken, mLoadingDialog);
                    }

                    @Override
                    public void onStart() {

                    }
                });
            }
            return;
        }

        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        // Without a captcha, the code and the token are passed as null.
        sendVersionCheckAndLogin(phoneNumber, password, null, null, mLoadingDialog);

    }

    /**
     * Chooses the app id by mThirdPartLoginType. A type other than qq, wechat or sina matches no
     * case and sends nothing.
     */
    public void handleThirdPlatformUserLogin(final String openId, final String unionId, final String token,
                                             final Dialog dialog) {

        switch (mThirdPartLoginType) {
            case "qq":
                sendThirdPlatformLogin(WeiXinConfig.QQ_APP_ID, openId, unionId, "qq", token, dialog);
                break;
            case "wechat":
                sendThirdPlatformLogin(WeiXinConfig.APP_ID, openId, unionId, "wechat", token, dialog);
                break;
            case "sina":
                sendThirdPlatformLogin(WeiXinConfig.WEIBO_APP_KEY, openId, unionId, "sina", token, dialog);
                break;
        }
    }

    /**
     * The caller's openId arrives in clientID and its unionId arrives in openId. A version check
     * runs first, and ThirdPlatformLoginCallback receives all of these values for the next step.
     */
    public void sendThirdPlatformLogin(final String appID, final String clientID, final String openId,
                                       final String platform, final String token, final Dialog dialog) {
        UserNetApi.checkVersion(this,
                new ThirdPlatformLoginCallback(this, appID, clientID, openId, platform, token, dialog), dialog);
    }

    /**
     * On status SUCCESS, data.phone equal to 0 opens the third-party phone-binding screen; any
     * other value logs in through sendVersionCheck with an empty changeBind. Status 204 dismisses
     * the dialog and also opens the binding screen. Other statuses do nothing here.
     */
    public void checkUserHadRegistered(final String platform, final String openId) {

        Callback callBack = new Callback() {
            @Override
            public void onSuccess(Object dataSource) {
                ApiBeans.CheckHasRegisteredData result = (ApiBeans.CheckHasRegisteredData) dataSource;
                String goToCreateAccountType = platform;
                switch (result.status) {
                    case NetBaseBean.SUCCESS:
                        if (result.data.phone == 0) {//未查到用户根据没绑定手机判断
                            // Keeps qq, wechat and weibo as they are and maps any other platform
                            // value to qq before opening the binding screen.
                            switch (goToCreateAccountType) {
                                case "qq":
                                    goToCreateAccountType = "qq";
                                    break;
                                case "wechat":
                                    goToCreateAccountType = "wechat";
                                    break;
                                case "weibo":
                                    goToCreateAccountType = "weibo";
                                    break;
                                default:
                                    goToCreateAccountType = "qq";
                                    break;
                            }
                            ActivityNavigator.openThirdPartPhone(LoginActivity.this, goToCreateAccountType, openId, "RIGHT_IN_LEFT_OUT");
                        } else {//已绑定手机
                            sendVersionCheck(platform, openId, "", mLoadingDialog);
                        }
                        break;
                    case 204:
                        mLoadingDialog.dismiss();
                        switch (goToCreateAccountType) {
                            case "qq":
                                goToCreateAccountType = "qq";
                                break;
                            case "wechat":
                                goToCreateAccountType = "wechat";
                                break;
                            case "weibo":
                                goToCreateAccountType = "weibo";
                                break;
                            default:
                                goToCreateAccountType = "qq";
                                break;
                        }
                        ActivityNavigator.openThirdPartPhone(LoginActivity.this, goToCreateAccountType, openId, "RIGHT_IN_LEFT_OUT");
                        break;
                }
            }

            @Override
            public void onStart() {
            }
        };

        UserNetApi.checkRegistered(this, platform, openId, callBack, mLoadingDialog);
    }

    /**
     * The mLoadingDialog parameter shadows the field of the same name. Once checkVersion succeeds,
     * the password login is sent with the same phone, password, captcha code and ctoken.
     */
    public void sendVersionCheckAndLogin(final String phone, final String password, final String image_code, final String ctoken, final Dialog mLoadingDialog) {

        Callback callback = new Callback() {
            @Override
            public void onSuccess(Object dataSource) {
                sendMobilePwdLogin(phone, password,image_code,ctoken,mLoadingDialog);
            }

            @Override
            public void onStart() {
            }
        };

        UserNetApi.checkVersion(this, callback,mLoadingDialog);
    }

    /**
     * Fetches the JS code first. MobilePwdLoginCallback then holds the phone, password, captcha
     * code and ctoken for the actual login request.
     */
    public void sendMobilePwdLogin(final String phone, final String password,final String verificationCode,final String ctoken,final Dialog mLoadingDialog) {
        UserNetApi.getJsCode(
                new MobilePwdLoginCallback(this, phone, password, verificationCode, ctoken, mLoadingDialog), mLoadingDialog);
    }

    /**
     * After a successful version check, logs in through UserNetApi.thirdPartyLogin with the
     * platform, the openId and the changeBind value.
     */
    public void sendVersionCheck(final String platform, final String openId, final String changeBind, final Dialog dialog) {
        Callback callback = new Callback() {
            @Override
            public void onSuccess(Object dataSource) {//进行自动登录操作
                UserNetApi.thirdPartyLogin(LoginActivity.this, platform, openId, changeBind, dialog);
            }

            @Override
            public void onStart() {
            }
        };
        UserNetApi.checkVersion(this, callback, dialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (!TextUtils.isEmpty(mThirdPartLoginType)) {
            switch (mThirdPartLoginType) {
                case "qq":
                    Tencent.onActivityResultData(requestCode, resultCode, intent,
                            mQqiUiListener);
                    break;
                case "sina":
                    if (mSsoHandler != null) {
                        mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != mPhone) {
            mPhone.setText("");
        }

        if (null != mPassword) {
            mPassword.setText("");
        }
        setIntent(intent);
        HashMap<String, String> params = AnimationResolver.parseJsonParams(
                getIntent().getData());
        // A null parameter map pre-fills an empty phone field.
        mPhoneNumber = (params == null) ? "" : params.get("phone");
        mPhone.setText(mPhoneNumber);
        if (!TextUtils.isEmpty(mPhoneNumber) && mPhone != null && mPassword != null) {
            mPassword.requestFocus();
            showInputView(mPassword);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly, and the key event still goes to the base handling
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Unregistering here means a WeChat result that arrives after the screen is destroyed is
        // not delivered to it.
        EventBus.getInstance().unregisterAll(this);
        super.onDestroy();
    }

}
