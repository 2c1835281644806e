package com.cmcc.andmu.iothttpsdk;

/**
 * @Description:
 *         网络请求结果callback
 * 
 */
public abstract class TaskResponseHandler {

	/**
	 * Fired when the request is started, override to handle in your own code
	 */
	public void onStart() {
	}

	/**
	 * Fired when the request is completed
	 * 
	 * @Param statusCode the status code of the response
	 * @Param taskResult return TaskResult
	 */
	public abstract void onResult(int statusCode, TaskResult taskResult);

	/**
	 * Fired when the request is completed override to handle in your own code
	 */
	public void onFinish() {
	}
}
