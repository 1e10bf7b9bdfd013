/*
 * Enumerates the four social actions the share code reports on, each carrying its display name,
 * for example SHARE with "分享".
 */
package com.brinenix.hwzs.social.share.comm;

/**
 * 社会化行为
 */
public enum Action {
    SHARE("分享"),
    AUTH("授权"),
    UNAUTH("取消授权"),
    USER_INFO("授权登录");

    private final String name;//行为名字，用在结果提示前

    Action(String name) {
        this.name = name;
    }

    /**
     * 获得行为名字
     *
     * @return 行为名字
     */
    public String getName() {
        return name;
    }
}
