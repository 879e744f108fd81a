/*
 * Signals a failure while reading a response body, passing message and cause upward.
 */
package cn.cf.shop_ele.net;

/**
 * @category 返回服务读取异常类
 */
public class ReadException extends ResponseException {
	/**
	 * 构造一个返回服务读取异常对象
	 */
	public ReadException(String msg, Exception e) {
		super(msg, e);
	}
}
