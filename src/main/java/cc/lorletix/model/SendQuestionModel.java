/*
 * Submits a question. sendQuestionString puts uid, type, content and the image list into the
 * inherited param and posts synchronously to the submit URL. sendQuestion wraps it and maps the
 * reply onto ReturnWithQuestionId. Errors are printed and turned into null at each step, so
 * callers see only a null result.
 */
package cc.lorletix.model;

import cc.lorletix.dao.QuestionBeanForSend;
import cc.lorletix.dao.ReturnWithQuestionId;
import cc.lorletix.global.SeekingBeautyUrl;
import com.example.librarythinktank.util.MyHttpUtil;

import com.example.librarythinktank.util.LogUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.io.IOException;
import java.util.List;

public class SendQuestionModel extends BaseModel {

	// 发送问题到服务器，返回解析后的 ReturnWithQuestionId 对象
	public ReturnWithQuestionId sendQuestion(QuestionBeanForSend question) {
		ReturnWithQuestionId result = null;
		String json = null;
		try {
			// HttpException is already caught inside sendQuestionString, so only IOException
			// reaches here.
			json = sendQuestionString(question);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// JSON 解析
		if (json != null && !json.equals("") && !json.equals("null")) {
			try {
				result = gson.fromJson(json, ReturnWithQuestionId.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	// 发送问题到服务器，返回字符串
	public String sendQuestionString(QuestionBeanForSend question)
			throws IOException {
		param.addBodyParameter("uid", question.getUid());
		LogUtil.eY("uid= "+ question.getUid());
		param.addBodyParameter("type", question.getType()+"");
		param.addBodyParameter("content", question.getContent());
		// Serialised with an explicit List<String> type, so two paths a.jpg and b.jpg become
		// ["a.jpg","b.jpg"] in one form field.
		param.addBodyParameter("imgList",
				gson.toJson(question.getImgList(),new TypeToken<List<String>>(){}.getType()));
		String json = null;
		try {
			json = MyHttpUtil
					.doPostSync(SeekingBeautyUrl.URL_SUBMIT_QUESTION, param);
		} catch (HttpException e) {
			
			e.printStackTrace();
		}
		return json;
	}

	// 将 json 字符串转换为 ReturnWithQuestionId 对象
	public ReturnWithQuestionId JsonToReturnWithQuestionId(String json) {
		ReturnWithQuestionId result = null;
		try {
			result = gson.fromJson(json, ReturnWithQuestionId.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return result;
	}
}
