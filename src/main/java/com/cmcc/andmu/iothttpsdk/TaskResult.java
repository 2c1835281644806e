/*
 * Carries the outcome of an SDK call: an int code, a description text and an optional result
 * payload, passed to TaskResponseHandler.onResult or returned directly. isSuccess compares code
 * with SdkErrorCode.CORE_OK, so only that exact code counts as success.
 */
package com.cmcc.andmu.iothttpsdk;

import com.cmcc.andmu.iothttpsdk.common.SdkErrorCode;

/**
 * @Description:
 *         接口返回状态
 * 
 */
public class TaskResult {

	private String description;
	private int code;
	private Object result;

	/**
	 * Leaves code at 0 and description and result null until the setters fill them.
	 */
	public TaskResult() {
		super();
	}

	public TaskResult(int code, String description) {
		super();
		this.code = code;
		this.description = description;
	}

	public TaskResult(int code, String description, Object result) {
		super();
		this.code = code;
		this.description = description;
		this.result = result;
	}

	/**
	 * @return description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 设置description
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * 设置code
	 * 
	 * @param code
	 */
	public void setCode(int code) {
		this.code = code;
	}

	public boolean isSuccess() {

		if (code == SdkErrorCode.CORE_OK) {
			return true;
		}
		return false;
	}

	/**
	 * @return result
	 */
	public Object getResult() {
		return result;
	}

	/**
	 * 设置result
	 * 
	 * @param result
	 */
	public void setResult(Object result) {
		this.result = result;
	}

}
