package com.brinenix.hwzs.net.json;

/**
 * 统一返回数据，保存完整的响应Json
 */
public class MResponse {
    /**
     * The whole body text. Parsers read the "data" key from it themselves.
     */
    private final String rawData;

    public MResponse(String rawData) {
        this.rawData = rawData;
    }

    public String getRawData() {
        return rawData;
    }
}
