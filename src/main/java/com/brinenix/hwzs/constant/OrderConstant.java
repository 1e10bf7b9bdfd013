/*
 * Groups the string and int codes used for orders, each set fenced by a source-retained typedef
 * annotation, and maps codes to a status icon or a Chinese label. The mapping methods call equals
 * on the constant, so a null or unknown code falls through to a default: the dfk status icon or an
 * empty string.
 */
package com.brinenix.hwzs.constant;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.brinenix.hwzs.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OrderConstant {

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({Status.DFK,
            Status.DFH,
            Status.DSH,
            Status.DPJ,
            Status.JQX,
    })
    public @interface Status {
        // 0:待付款，1:待发货；2:待收货；3:待评价; 5:已取消
        String DFK = "0";
        String DFH = "1";
        String DSH = "2";
        String DPJ = "3";
        String JQX = "5";
    }

    // 支付方式 1:微信；2:支付宝；3:积分
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PaymentType.WX,
            PaymentType.ALIPAY,
            PaymentType.JF
    })
    public @interface PaymentType {
        String WX = "1";
        String ALIPAY = "2";
        String JF = "3";
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PaymentWay.HDFK,
            PaymentWay.ZXZF,
    })
    // 付款方式
    public @interface PaymentWay {
        // 1:货到付款 2:在线支付
        String HDFK = "1";
        String ZXZF = "2";
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({YesOrNo.NO,
            YesOrNo.YES
    })
    public @interface YesOrNo {
        int NO = 0;
        int YES = 1;
    }

    // 订单状态对应的图标
    public static @DrawableRes
    int getOrderStatusIcon(String status) {
        // DFK, DPJ, JQX and any unmatched or null status all end at icon_order_status_dfk; only
        // DFH and DSH get their own icons. For example, "3" returns the dfk icon.
        if (OrderConstant.Status.DFK.equals(status)) {
            return R.drawable.icon_order_status_dfk;
        } else if (OrderConstant.Status.DFH.equals(status)) {
            return R.drawable.icon_order_status_dfh;
        } else if (OrderConstant.Status.DSH.equals(status)) {
            return R.drawable.icon_order_status_dsh;
        } else if (OrderConstant.Status.DPJ.equals(status)) {
            return R.drawable.icon_order_status_dfk;
        } else if (OrderConstant.Status.JQX.equals(status)) {
        }
        return R.drawable.icon_order_status_dfk;
    }

    /**
     * Example: "2" returns 支付宝, while "4" or null returns "", so callers get an empty label rather
     * than null.
     */
    public static String getOrderPaymentType(String paymentType) {
        if (OrderConstant.PaymentType.WX.equals(paymentType)) {
            return "微信";
        } else if (OrderConstant.PaymentType.ALIPAY.equals(paymentType)) {
            return "支付宝";
        } else if (OrderConstant.PaymentType.JF.equals(paymentType)) {
            return "积分";
        }
        return "";
    }


    /**
     * "1" maps to 货到付款, "2" to 在线支付, and anything else, including null, to "".
     */
    public static String getOrderPaymentWay(String paymentWay) {
        if (OrderConstant.PaymentWay.HDFK.equals(paymentWay)) {
            return "货到付款";
        } else if (OrderConstant.PaymentWay.ZXZF.equals(paymentWay)) {
            return "在线支付";
        }
        return "";
    }

}
