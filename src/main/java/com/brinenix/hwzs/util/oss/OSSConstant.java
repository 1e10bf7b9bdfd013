/*
 * Keys, bucket name, endpoint and STS address for OSS uploads. OSS_ENDPOINT is not final, but
 * OSSManager reads it once, when it builds its single client.
 */
package com.brinenix.hwzs.util.oss;

public class OSSConstant {
    public static final String OSS_AccessKey_ID = "YOUR_OSS_ACCESS_KEY_ID";
    public static final String OSS_AccessKey_Secret = "YOUR_OSS_ACCESS_KEY_SECRET";
    public static final String OSS_BucketName = "sanitation-mall";
    public static String OSS_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com";
    public static final String OSS_STS_URL = "";
}
