/*
 * Receives either the text body or the failure of one HttpUtil request.
 */
package com.example.likun.utils;

/**
 * HttpUtil 的回调，两个方法都在主线程里调用。
 */
public interface HttpCallBackListener {
    void onFinish(String response);

    void onError(Exception e);
}
