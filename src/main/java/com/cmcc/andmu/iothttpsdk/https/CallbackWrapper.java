/*
 * Turns one request's outcome into handler callbacks: onStart comes first, then either onResponse,
 * which parses the body into the shared response object, or onError. Both of these end with
 * onResult followed by onFinish.
 */
package com.cmcc.andmu.iothttpsdk.https;

import com.cmcc.andmu.iothttpsdk.TaskResponseHandler;
import com.cmcc.andmu.iothttpsdk.TaskResult;
import com.cmcc.andmu.iothttpsdk.common.SdkErrorCode;
import com.cmcc.andmu.iothttpsdk.https.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把服务器应答解析进response，并回调handler
 */
public class CallbackWrapper {
    private final TaskResponseHandler handler;
    private final BaseResponse response;

    public CallbackWrapper(TaskResponseHandler handler, BaseResponse response) {
        this.handler = handler;
        this.response = response;
    }

    /**
     * 请求成功（errorCode为0）时、回调handler之前调用
     * */
    protected void onSuccess(BaseResponse response) {
    }

    void onStart() {
        handler.onStart();
    }

    void onResponse(String body) {
        // Any body that is not a JSON object, an empty one included, ends as GET_DATA_FAILED, and
        // so does a JSONException thrown by parse.
        try {
            response.parse(new JSONObject(body));
        } catch (JSONException e) {
            onError(SdkErrorCode.GET_DATA_FAILED, "get data failed");
            return;
        }
        // Subclasses see the parsed response in onSuccess only for CORE_OK, before the handler
        // does; the handler gets the server's errorCode either way.
        if (SdkErrorCode.CORE_OK == response.errorCode) {
            onSuccess(response);
        }
        handler.onResult(response.errorCode, new TaskResult(response.errorCode, response.description, response));
        handler.onFinish();
    }

    void onError(int code, String description) {
        handler.onResult(code, new TaskResult(code, description));
        handler.onFinish();
    }
}
