/*
 * Holds a fixed video length limit in seconds and the Type typedef, whose five string constants
 * are the only values lint accepts where a parameter is annotated with it. SOURCE retention means
 * nothing is checked at runtime.
 */
package com.brinenix.hwzs.constant;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ImageConstant {

    // 最大视频时间
    public static final int VIDEO_MAX_SECOND = 30;

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({Type.GOODS_COMMENTS,
            Type.ORDER_REFUNDS,
            Type.POST_BARS,
            Type.USER_CER,
            Type.USER_INFO
    })
    public @interface Type {
        String GOODS_COMMENTS = "gooscomments";
        String ORDER_REFUNDS = "orderrefunds";
        String POST_BARS = "postbars";
        String USER_CER = "usercer";
        String USER_INFO = "userinfos";
    }

}
