/*
 * Base response body for server calls. The server status code in status is compared against the
 * constants below to classify success, partial success, update demands and token failures.
 * authUserAndVersion combines these checks into one go-on flag and posts any user-facing reaction
 * to the main thread through ThreadHelper. Subclasses add their own payload fields and stay
 * Serializable through this class.
 */
package com.sohu.library.inkapi.beans.netbean;

import android.content.Context;

import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.inkapi.R;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.library.inkapi.widget.SnackbarUtils;

import java.io.Serializable;

public class NetBaseBean implements Serializable {

    public String message;

    //服务端返回的原始状态码
    public int status;

    public String msg;

    /**
     * True only for 200. A 206 is reported separately by isStatusPartOk, so a partial success is
     * not OK here.
     */
    public boolean isStatusOk() {
        return status == SUCCESS;
    }

    /***
     * 部分成功
     */
    public boolean isStatusPartOk() {
        return status == SUCCESS_PART;
    }

    public boolean isForceUpdate() {
        return status == ACTION_UPDATE;
    }

    public boolean isSuggestUpdate() {
        return status == ACTION_SUGGEST_UPDATE;
    }

    public boolean isAuthError() {
        return status == ERROR_TOKEN;
    }

    public boolean isPassportAuthError() {
        return status == EEROR_TOKEN_INVAILD;
    }

    @Override
    public String toString() {
        // Emits only status and msg inside braces and leaves message out. For status 200 and msg
        // hi the result is {"status":200,"msg":hi}.
        return new StringBuffer()
                .append("{")
                .append("\"status\":")
                .append(status)
                .append(",")
                .append("\"msg\":")
                .append(msg)
                .append("}")
                .toString();
    }

    /**
     * 校验登录状态与版本：登录失效时发出重新登录事件，强制升级时弹出提示
     */
    public boolean authUserAndVersion(Context context) {
        // Returns true only when status is neither a token error (452 or 40110) nor a forced
        // update (410). A suggested update (426) and every other code, error codes included, also
        // return true, so true does not mean success.
        if (!isAuthError() && !isPassportAuthError()) {
            if (isForceUpdate()) {
                // Showing the message is queued on the main thread through ThreadHelper. The
                // method returns false at once, before that task runs.
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        SnackbarUtils.showMessage(context, context.getString(R.string.lib_inkapi_new_version_dialog_msg));
                    }
                });
                return false;
            }
            return true;
        }
        // Both token errors end here. Logging and posting event 1002 with the context to EventBus
        // run later on the main thread, while false is returned at once.
        ThreadHelper.getInstance().postToMain(new Task() {
            @Override
            public void execute() {
                InkLog.logError("http", "token失效--> " + NetBaseBean.this.msg);
                EventBus.getInstance().post(1002, context);
            }
        });
        return false;
    }

    /**
     * 服务端返回状态码
     */
    public static final int SUCCESS = 200;
    /***
     * 部分成功
     */
    public static final int SUCCESS_PART = 206;
    /**
     * 请求参数有误
     */
    public static final int ERROR_PARAMETER = 400;
    /**
     * 无权限
     */
    public static final int ERROR_PRIVATE = 401;
    /**
     * 服务器禁止访问
     */
    public static final int ERROR_FORBIDDEN = 403;
    /**
     * 资源不存在
     */
    public static final int ERROR_NOT_FOUND = 404;
    /***
     * 资源被锁定
     */
    public static final int ERROR_LOCKED = 423;
    public static final int ERROR_MERGE = 409;
    /**
     * Checked by isAuthError; authUserAndVersion treats it the same as EEROR_TOKEN_INVAILD.
     */
    public static final int ERROR_TOKEN = 452;

    /***
     * 提示更新状态码
     */
    public static final int ACTION_UPDATE = 410;          //强制升级
    /**
     * Only 410 makes authUserAndVersion return false. This code is exposed through isSuggestUpdate
     * and still lets authUserAndVersion return true.
     */
    public static final int ACTION_SUGGEST_UPDATE = 426;  //建议升级

    /**
     * 公共参数错误
     */
    public static final int EEROR_PARAMMETER = 40001;      //参数错误
    public static final int EEROR_SIGNATURE = 40002;      //签名错误
    public static final int EEROR_REPEAT_OR_INVAILD = 40003;  //该用户已经存在或已无效
    public static final int EEROR_ADDRESS = 40004;       //地址错误
    public static final int EEROR_HEADER_PARAMS = 40005;   //请求头参数错误

    public static final int EEROR_TOO_MUCH = 40006;   //请求过多

    /**
     * 获取验证码错误
     */
    public static final int EEROR_CAPTCHA_OUT_OF_DATA = 40102; //验证码已过期
    public static final int EEROR_MOBILE_CAPTCHA = 40101;  //验证码错误
    public static final int EEROR_JS_CHALLENGE_CODE = 40104; // 滑动解锁验证码错误
    public static final int EEROR_IMAGE_CODE = 40105; // 图形验证码错误
    public static final int EEROR_NEED_IMAGE_CODE = 40108; // 需要输入图形验证码
    public static final int EEROR_NEED_VOICE_CODE = 40109;  //需要获取语音验证码
    /**
     * 获取短信验证码接口错误
     */
    public static final int EEROR_MOBILE_CODE_LIMIT = 40201;  //获取短信验证码次数受限

    /**
     * 账号错误
     */
    public static final int EEROR_ACCOUNT_FREEZING = 40301;  //账户被冻结
    public static final int EEROR_ACCOUNTS_LIMIT_ONE_PHONE = 40321; //一个手机号不能关联多个账号
    public static final int EEROR_ACCOUNT_NO_BIND_PHONE = 40323;  //该账号没有绑定手机号码

    /**
     * 登录信息失效
     */
    public static final int EEROR_TOKEN_INVAILD = 40110;

    public static final int EEROR_SYSTEM = 500;  // 系统错误
    public static final int EEROR_ACCOUNT_NO_PWD = 40502; //账户没有设置密码
    public static final int EEROR_NO_ACCOUNT = 40501;   //账户不存在
    public static final int EEROR_NO_RULES = 40504;  //注册信息异常
    public static final int EEROR_WEAK_PASSWORD = 40503; //密码强度不足
    public static final int EEROR_REPEAT_PWD = 40505;  //重复密码

    public static final int EEROR_THIRD_PLAT_AUTH = 40601;
}
