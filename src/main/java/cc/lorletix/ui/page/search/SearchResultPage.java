package cc.lorletix.ui.page.search;

import android.app.Activity;
import android.view.View;

import cc.lorletix.domain.User;
import cc.lorletix.ui.page.BasePage;
import cc.lorletix.ui.view.QuestionPage;
import cc.lorletix.util.Constant;

import com.example.librarythinktank.util.ResourcesUtil;
import com.lidroid.xutils.http.RequestParams;

/**
 * 搜索结果界面的加载
 * 
 */
public class SearchResultPage extends BasePage {

	/**
	 * Created once and reused. update needs initView to have run first, because questionPage is
	 * set there.
	 */
	private QuestionPage questionPage;// 复用主页
	// 用来接收用户对象
	private User user = User.getUser(mContext);
	// 请求参数
	private RequestParams requestParams = Constant.getRequestParams();

	public SearchResultPage(Activity activity) {
		super(activity);
	}

	@Override
	public View initView() {
		// BasePage 的构造方法里就调用 initView，这时字段初始化还没执行，先取当前用户
		user = User.getUser(mContext);
		if (questionPage == null) {
			questionPage = new QuestionPage(mContext, user,
					"http://api.service.example/api/SeekingBeautyQuestion/soQuestion", 20) {
				public Activity getActivity() {
					return activity;
				};

				public RequestParams getRequestParams() {
					return requestParams;
				};

				@Override
				public String getLoadMoreText() {
					return "暂无问题";
				}
			};
		} else {
			ResourcesUtil.removeSelfFromParent(questionPage);
		}
		return questionPage;
	}

	/**
	 * 更新
	 */
	@Override
	public void update(Object obj) {// 对应的问题信息

		// obj must be a String. Each search starts new params, which questionPage's
		// getRequestParams returns, so the reload sends this term alone.
		requestParams = Constant.getRequestParams();
		requestParams.addBodyParameter("search", (String) obj);
		questionPage.loadDataAndRefreshPage();
	}
}
