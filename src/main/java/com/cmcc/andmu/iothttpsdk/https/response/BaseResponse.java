/*
 * Holds the fields common to every server reply and fills them from the reply's JSON through
 * parse. Subclasses extend parse with their own fields and store their token with setToken.
 */
package com.cmcc.andmu.iothttpsdk.https.response;

import org.json.JSONObject;

public class BaseResponse {
    /**
     * 错误码
     * */
    public int errorCode = -1;
    /**
     * 版本
     * */
    public int version;
    public String description;
    /**
     * 接口码
     * */
    public String msgType;
    /**
     * 序列号
     * */
    public String msgSeq;
    /**
     * 令牌
     * */
    public String token;

    /**
     * Missing keys give 0 for numbers and an empty string for text, so a reply without errorCode
     * replaces the default -1 with 0. The token is never read here.
     */
    public void parse(JSONObject jsonObject) {
        errorCode = jsonObject.optInt("errorCode");
        version = jsonObject.optInt("version");
        description = jsonObject.optString("description");
        msgType = jsonObject.optString("msgType");
        msgSeq = jsonObject.optString("msgSeq");
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }
}
