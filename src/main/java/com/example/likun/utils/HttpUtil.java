/*
 * Sends a GET through xUtils and reports the result to a HttpCallBackListener. Before sending, it
 * rewrites any URL under the fixed WeChat API base onto the configurable weixin base.
 */
package com.example.likun.utils;

import com.example.likun.myapp.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * GET 请求工具（微信网页接口用）。请求在后台线程，回调在主线程。
 * 微信接口 https://api.weixin.qq.com/ 换成 weixin 指向的替代服务。
 */
public class HttpUtil {
    private static final String WEIXIN_API = "https://api.weixin.qq.com/";
    /** 微信接口的替代地址，以 "/" 结尾；为 null 时取 res/values 的 weixin_api */
    public static String weixin;

    public static void sendHttpRequest(String url, final HttpCallBackListener listener) {
        // If weixin is set before the first call, the resource is never read.
        if (weixin == null) {
            weixin = x.app().getString(R.string.weixin_api);
        }
        if (url.startsWith(WEIXIN_API)) {
            // Only the prefix is swapped, so a URL ending in sns/userinfo?x keeps that tail after
            // the weixin base.
            url = weixin + url.substring(WEIXIN_API.length());
        }
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                listener.onFinish(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A Throwable that is not an Exception, such as an Error, is wrapped so it fits
                // onError's parameter. A cancelled request reaches neither listener method.
                listener.onError(ex instanceof Exception ? (Exception) ex : new Exception(ex));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
