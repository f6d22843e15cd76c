/*
 * Uniform response envelope of code, message, data and request id, written as JSON or XML. builder
 * fills one instance through chained setters, and get returns that same instance, so a builder
 * must not be reused for a second response. The code defaults to 0, which the model notes define
 * as success.
 */
package io.github.brivitro.platform.web.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 标准Web响应对象
 */
@ApiModel(description = "标准响应对象")
public class BaseResponse<T> {

	@ApiModelProperty(name = "code", notes = "响应码, 0表示成功", example = "0")
	private int code;
	@ApiModelProperty(name = "message", notes = "响应信息")
	private String message;
	@ApiModelProperty(name = "data", notes = "响应数据")
	private T data;
	/**
	 * Filled by BaseResponseBodyAdvice when left empty.
	 */
	@ApiModelProperty(name = "requestId", notes = "请求唯一标识")
	private String requestId;

	public static <T> Builder<T> builder() {
		return new Builder<>();
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public static class Builder<T> {

		/**
		 * Created once per builder; every call changes it, and get hands it out without copying.
		 */
		private final BaseResponse<T> response = new BaseResponse<>();

		public Builder<T> code(int code) {
			response.setCode(code);
			return this;
		}

		public Builder<T> message(String message) {
			response.setMessage(message);
			return this;
		}

		public Builder<T> data(T data) {
			response.setData(data);
			return this;
		}

		public BaseResponse<T> get() {
			return response;
		}
	}
}
