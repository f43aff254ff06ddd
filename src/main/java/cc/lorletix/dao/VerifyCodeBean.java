/*
 * Stores a verification code with three timing values: lastRequestTime as a long, and intervalTime
 * and expireMin as ints. Nothing here computes anything from them or compares them against the
 * clock.
 */
package cc.lorletix.dao;

public class VerifyCodeBean {
	private long lastRequestTime;
	
	private int intervalTime;
 
	private int expireMin;
	
	private String verifyCode;

	public long getLastRequestTime() {
		return lastRequestTime;
	}

	public void setLastRequestTime(long lastRequestTime) {
		this.lastRequestTime = lastRequestTime;
	}

	public int getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}

	public int getExpireMin() {
		return expireMin;
	}

	public void setExpireMin(int expireMin) {
		this.expireMin = expireMin;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
