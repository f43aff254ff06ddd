/*
 * Lists the questions the current user has answered, through a QuestionPage given the answer-list
 * URL, a RequestParams holding only the uid, and the message shown when nothing has been answered.
 * onCreateView builds and loads the page once and returns the same page later. onActivityCreated
 * stores the activity that the page's getActivity returns.
 */
package cc.lorletix.ui.fragment.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.lorletix.ui.fragment.BaseFragment;
import cc.lorletix.ui.view.QuestionPage;
import cc.lorletix.util.Constant;

import com.example.librarythinktank.util.ResourcesUtil;
import com.lidroid.xutils.http.RequestParams;

/**
 * 已回答Fragment
 *
 */
public class ReplyFragment extends BaseFragment {

	private Activity activity;
	private RequestParams requestParams;
	private QuestionPage questionPage;

	public ReplyFragment() {
		// Created once per fragment instance with the uid, and returned unchanged by every
		// getRequestParams call.
		requestParams = Constant.getRequestParams();
		requestParams.addBodyParameter("uid", user.getUid());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (questionPage == null) {
			questionPage = new QuestionPage(mContext, user,
					"http://pad.service.example/api/SeekingBeautyQuestion/getUserAnswerListByUid", 20) {
				@Override
				public Activity getActivity() {
					// Returns the activity stored by onActivityCreated, or null if called before
					// it.
					return ReplyFragment.this.activity;
				}

				@Override
				public RequestParams getRequestParams() {
					return ReplyFragment.this.requestParams;
				}

				@Override
				public String getLoadMoreText() {
					return "您还没有回答过问题";
				}
			};
			questionPage.loadDataAndRefreshPage();
		} else {
			// Second and later onCreateView calls take the existing page off its old parent
			// instead of loading again.
			ResourcesUtil.removeSelfFromParent(questionPage);
		}
		return questionPage;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		activity = getActivity();
		super.onActivityCreated(savedInstanceState);
	}
}
