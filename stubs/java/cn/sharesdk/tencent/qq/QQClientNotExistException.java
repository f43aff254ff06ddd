// Stand-in for ShareSDK: reported by QQ and QZone when the QQ client is not installed.
package cn.sharesdk.tencent.qq;

public class QQClientNotExistException extends Exception {
}
