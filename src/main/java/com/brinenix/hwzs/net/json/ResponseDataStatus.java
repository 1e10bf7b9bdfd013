package com.brinenix.hwzs.net.json;

/**
 * 统一返回格式中的状态部分：{"code":int,"msg":string,"data":...}
 */
public class ResponseDataStatus {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    /**
     * Only code 0 is a success. Any other code, 60001 (login expired) included, is an error.
     */
    public boolean isCodeValid() {
        return code == 0;
    }
}
