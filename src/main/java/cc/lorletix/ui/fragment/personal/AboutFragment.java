/*
 * Builds the About page: getSuccessView inflates and wires the layout, then getData shows the
 * installed version and the update info read from SaveDataToXml. getData writes to views assigned
 * in getSuccessView, so that order is required. The stored UpdateBean decides whether the
 * new-version tip is shown and is read again by update() when the version row is tapped. The other
 * rows open the introduction, feedback and privacy-policy activities.
 */
package cc.lorletix.ui.fragment.personal;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.UpdateBean;
import cc.lorletix.ui.activity.FeedbackActivity;
import cc.lorletix.ui.activity.IntroductionActivity;
import cc.lorletix.ui.activity.PrivacyPolicyActivity;
import cc.lorletix.ui.view.ContentPage;
import cc.lorletix.util.AppUpdate;
import cc.lorletix.util.SaveDataToXml;

import com.example.librarythinktank.util.AppUtil;
import com.example.librarythinktank.util.ContextUtil;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.ToastUtils;

/**
 * 类描述: 关于页面
 */
public class AboutFragment extends PersonalBaseFragment implements View.OnClickListener {
	private RelativeLayout rl_version_update;

	private RelativeLayout rl_introduce;

	private ImageView iv_back;

	private TextView tv_title;

	private TextView tv_version;

	private RelativeLayout rl_suggest;

	private TextView tv_new_version_tips;
	private ImageView iv_new_version_tips;
	private TextView tv_copy;
	private View view;
	/** 版本新的消息 */
	private UpdateBean updateBeanInfo;

	@Override
	public View getSuccessView() {

		// Inflated with the context from ContextUtil and no parent.
		view = View.inflate(ContextUtil.getContext(), R.layout.fragment_about, null);

		tv_new_version_tips = (TextView) view.findViewById(R.id.tv_new_version_tips);
		iv_new_version_tips = (ImageView) view.findViewById(R.id.iv_new_version_tips);
		tv_copy = (TextView) view.findViewById(R.id.tv_fm_about_copy);

		tv_version = (TextView) view.findViewById(R.id.tv_fragment_about_version);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(ResourcesUtil.getString(R.string.fragment_about_xunmei_title));
		iv_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);

		rl_version_update = (RelativeLayout) view.findViewById(R.id.rl_fm_about_version_update);
		rl_introduce = (RelativeLayout) view.findViewById(R.id.rl_fm_about_func_introduce);
		rl_suggest = (RelativeLayout) view.findViewById(R.id.rl_fm_about_suggest);

		rl_version_update.setOnClickListener(this);
		rl_introduce.setOnClickListener(this);
		rl_suggest.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_copy.setOnClickListener(this);
		// Tips start hidden; getData shows them only when the stored info reports a new version
		// that is also allowed.
		hideTips();
		return view;
	}

	@Override
	public ContentPage.PageState getData() {

		// Prefixes the local version name, so 1.2.0 is shown as V1.2.0.
		tv_version.setText("V" + AppUtil.getLocalVersionName());
		
		// The page state is STATE_SUCCESS whatever this returns, including null.
		UpdateBean updateInfoFromXml = SaveDataToXml.getUpdateInfoFromXml();
		
		getDataCallBack(updateInfoFromXml);

		return ContentPage.PageState.STATE_SUCCESS;
	}

	/**
	 * get 数据成功后的回调
	 */
	private void getDataCallBack(UpdateBean updateBeanSon) {
		// Stored even when null, which makes a later tap on the version row show the
		// version_no_get toast.
		updateBeanInfo = updateBeanSon;
		if (updateBeanInfo != null) {
			// 有新的版本
			if (updateBeanInfo.isHasNewVersion() && updateBeanInfo.isDevAllowUpdate()) {
				tv_new_version_tips.setText(updateBeanSon.getAppVersion());
				showTips();
			} else {
				hideTips();
			}
		} else {
			// With null info the tips keep the hidden state set in getSuccessView.
			LogUtil.eY("getDataCallBack updateBeanSon is  " + "  null");
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.rl_fm_about_version_update:
			update();
			break;
		case R.id.rl_fm_about_func_introduce:
			goToActivity(IntroductionActivity.class);
			break;
		case R.id.rl_fm_about_suggest:
			goToActivity(FeedbackActivity.class);
			break;
		case R.id.tv_fm_about_copy:
			goToActivity(PrivacyPolicyActivity.class);
			break;

		default:
			break;
		}
	}

	/** 检查并开始版本更新 */
	private void update() {
		if (updateBeanInfo == null) {
			ToastUtils.showInCenter(ResourcesUtil.getString(R.string.version_no_get));
		} else {
			// Whether to update is decided by AppUpdate.isNeedUpdate, apart from the two flags
			// that control the tip.
			boolean needUpdate = AppUpdate.isNeedUpdate(updateBeanInfo);
			if (needUpdate) {
				AppUpdate.beginUpdate(getActivity(), updateBeanInfo);
			} else {
				ToastUtils.showInCenter(ResourcesUtil.getString(R.string.version_newest));
			}
		}

	}

	/** 跳转到指定的Activity */
	private void goToActivity(Class toWhere) {
		// Built with the host activity as context.
		Intent i = new Intent(getActivity(), toWhere);
		startActivity(i);
	}

	/** 返回按钮点击，不做处理 */
	private void goBack() {
	}

	/**
	 * Text and icon are always shown or hidden together.
	 */
	private void showTips() {
		tv_new_version_tips.setVisibility(View.VISIBLE);
		iv_new_version_tips.setVisibility(View.VISIBLE);
	}

	private void hideTips() {
		tv_new_version_tips.setVisibility(View.INVISIBLE);
		iv_new_version_tips.setVisibility(View.INVISIBLE);
	}

}
