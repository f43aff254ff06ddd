package cc.lorletix.lib.photoview.log;

/**
 * 图片缩放组件使用的日志
 */
public final class LogManager {

	private static Logger logger = new LoggerDefault();

	public static Logger getLogger() {
		return logger;
	}
}
