/*
 * Pairs an app name with an int icon value; the constructor sets both, and the setters may replace
 * either later.
 */
package cc.lorletix.dao;

public class ShareIconBean
{

	private String mAppName;
	private int mAppIcon;

	public ShareIconBean(String appname, int appicon)
	{
		mAppName = appname;
		mAppIcon = appicon;
	}

	public String getAppName()
	{
		return mAppName;
	}

	public void setAppName(String mAppName)
	{
		this.mAppName = mAppName;
	}

	public int getAppIcon()
	{
		return mAppIcon;
	}

	public void setAppIcon(int mAppIcon)
	{
		this.mAppIcon = mAppIcon;
	}
}
