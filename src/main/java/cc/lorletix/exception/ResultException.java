package cc.lorletix.exception;

/**
 * 服务器返回的 result 不为 0，message 为服务器返回的 info
 */
public class ResultException extends Exception {

	private static final long serialVersionUID = 1L;

	public ResultException(String info) {
		super(info);
	}
}
