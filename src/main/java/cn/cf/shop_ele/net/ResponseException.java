/*
 * Checked exception for response failures, carrying a message and the underlying cause exception.
 */
package cn.cf.shop_ele.net;

/**
 * @category 返回服务响应异常类
 */
public class ResponseException extends Exception {
	/**
	 * 返回的错误代码
	 */
	private int code = -1;

	/**
	 * 构造一个返回服务异常对象
	 */
	public ResponseException(String msg, Exception e) {
		super(msg, e);
	}

}
