package com.example.likun.utils;

/**
 * 微信用户（登录页只声明了它的列表）。
 */
public class Weixin {
}
