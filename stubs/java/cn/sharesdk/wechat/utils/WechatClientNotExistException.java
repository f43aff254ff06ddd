// Stand-in for ShareSDK: reported by Wechat and WechatMoments when the WeChat client is not installed.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
