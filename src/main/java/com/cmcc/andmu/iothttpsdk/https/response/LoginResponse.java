/*
 * Extends the common reply with the user ID and user token, and copies the token into the
 * inherited token field.
 */
package com.cmcc.andmu.iothttpsdk.https.response;

import org.json.JSONObject;

public class LoginResponse extends BaseResponse {
    public String userId;
    public String userToken;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        userId = jsonObject.optString("userID");
        userToken = jsonObject.optString("userToken");
        // 将userToken记录到父类的令牌中
        setToken(userToken);
    }
}
