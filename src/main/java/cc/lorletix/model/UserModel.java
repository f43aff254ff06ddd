/*
 * Sends a user's uid and sex to the server and maps the returned data onto a User.
 */
package cc.lorletix.model;

import cc.lorletix.domain.User;
import cc.lorletix.exception.ResultException;
import cc.lorletix.global.SeekingBeautyUrl;
import com.example.librarythinktank.util.MyHttpUtil;

import com.lidroid.xutils.exception.HttpException;

public class UserModel extends BaseModel{
	/**
	 * 更改用户性别，返回服务器返回的用户信息
	 */
	public User changeSex(User user) throws HttpException,ResultException {
		param.addBodyParameter("uid", user.getUid()+"");
		param.addBodyParameter("sex", user.getSex()+"");
		String data=MyHttpUtil.doPostSyncforData(SeekingBeautyUrl.URL_UPDATE_SEX, param);
		User user_new=new User();
		// When no data comes back, the result is an empty User rather than null, so a null test
		// cannot detect failure.
		if(data!=null){
			 user_new = gson.fromJson(data, User.class);
		}
		
		return user_new;
	}
}
