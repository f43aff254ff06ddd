/*
 * Posts the read state of an item on a background thread. When the server confirms it and the
 * caller asked for it, the code runs NoticeIsReadUtil.getUserRead with the given activity. The
 * method is static and builds its own parameters, so the inherited Gson and param are not used.
 */
package cc.lorletix.model;

import android.app.Activity;

import cc.lorletix.dao.BaseBean;
import cc.lorletix.global.SeekingBeautyUrl;
import cc.lorletix.util.Constant;
import com.example.librarythinktank.util.MyHttpUtil;
import cc.lorletix.util.NoticeIsReadUtil;

import com.example.librarythinktank.util.JsonUtil;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.ThreadUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

public class HaveReadModel extends BaseModel{
	
	/**
	 * 提交已读状态
	 */
	public static void commitHaveRead(String uid,String qid,int type,final Activity activity,final boolean isBroast) {
		// The final locals let the Runnable capture them; the synchronous post then runs off the
		// caller's thread.
		final RequestParams params = Constant.getRequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("qid",qid);
		params.addBodyParameter("type", type+"");
		 ThreadUtil.runInThread(new Runnable() {					
			@Override
			public void run() {
				try {
					String json = MyHttpUtil.doPostSync(SeekingBeautyUrl.URL_HAVERED, params);
					LogUtil.eY("tijiao json="+json);
			if(json!=null){
				BaseBean bean= JsonUtil.parseJsonToBean(json, BaseBean.class);
				// Result 0 means success. The follow-up also needs isBroast true and a non-null
				// activity; a failed or unparsable reply ends with no callback.
				if(bean!=null&&bean.getResult()==0&&isBroast&&activity!=null){
					NoticeIsReadUtil.getUserRead(activity);
				}
			}
			} catch (HttpException e) {	
				// Only HttpException is caught here, and the caller is not told of the failure.
				e.printStackTrace();
			}		
			
		}
		});
}
}
