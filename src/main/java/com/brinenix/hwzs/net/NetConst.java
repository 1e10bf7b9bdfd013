/*
 * Holds the root URL that RetrofitManager.getApi uses for every endpoint.
 */
package com.brinenix.hwzs.net;

/**
 * @Description 网络配置
 */
public class NetConst {
    public static String BASE_URL = "https://api.mall.example";
}
