package com.sohu.share;

public interface ShareResultListener {
	/**
	 * 分享结果的回调接口.
	 * @param code 返回码.
	 * 0:执行分享时出错；1:分享成功;2:取消分享;<br>3:传入参数错误或版本不匹配;4:客户端未安装;<br>5:客户端版本过旧，不支持该分享操作<br>6:分享参数错误，请检查调用者的包名和appKey是否与注册时填写的内容一致
	 */
	void onResult(int code);
}
