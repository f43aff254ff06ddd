/*
 * sendImage adds the file at path to the inherited param through sendImageJson and parses that
 * method's return as ReturnWithUrl. Because sendImageJson returns null, sendImage returns null.
 * jsonToReturnWithUrl parses a reply that the caller supplies.
 */
package cc.lorletix.model;

import cc.lorletix.dao.ReturnWithUrl;

import com.example.librarythinktank.util.LogUtil;
import com.google.gson.JsonParseException;

import java.io.File;

public class SendImageModel extends BaseModel {

	// 发送图片并将其的返回值存在 ReturnWithUrl 中
	public ReturnWithUrl sendImage(String path) {
		ReturnWithUrl rUrl = null;
		String json = sendImageJson(path);
		// JSON 解析
		if (json != null && !json.equals("") && !json.equals("null")) {
			try {
				rUrl = gson.fromJson(json, ReturnWithUrl.class);
			} catch (JsonParseException e) {
				LogUtil.e("SeekingBeauty", "Json 字符串 解析异常!");
			}
		}
		return rUrl;
	}

	// 只添加图片参数，不发送请求，始终返回 null
	public String sendImageJson(String path) {
		param.addBodyParameter("image", new File(path));
		return null;
	}
	
	// 将 json 转换为 ReturnWithUrl 对象
	public ReturnWithUrl jsonToReturnWithUrl(String json) {
		ReturnWithUrl result = null;
		try {
			result = gson.fromJson(json, ReturnWithUrl.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
