/*
 * Base for the request models. Each instance owns one Gson and one parameter set from
 * Constant.getRequestParams, and subclasses fill that set before posting. The helpers read the
 * result, info and datas fields of a server JSON reply.
 */
package cc.lorletix.model;

import cc.lorletix.util.Constant;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model 父类
 */
public class BaseModel {
	protected Gson gson;
	/**
	 * Set only in the constructor, so every call on one instance adds to the same parameter set.
	 */
	protected RequestParams param;
	/**
	 * Compared as a string; Android's getString turns a numeric 0 into "0", so both forms count as
	 * success.
	 */
	public final String SUCCESS = "0";
	public BaseModel() {
		// 初始化 Gson
		gson = new Gson();
		// 初始化参数
		param = Constant.getRequestParams();
	}
	
	/**
	 * 返回Json的状态信息
	 */
	public boolean getJsonResult(String json) {
		// Stays false if the text is not JSON or has no result key, so a parse error reads as
		// failure.
		boolean statusReturn = false;
		try {
			JSONObject js = new JSONObject(json);
			String status = js.getString("result");
			// 0为成功的返回
			if (SUCCESS.equals(status)) {
				statusReturn = true;
			} else {
				statusReturn = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return statusReturn;
	}
	
	/**
	 * 返回Json的信息内容
	 */
	public String getJsonInfo(String json) {
		// Null when the reply cannot be parsed or lacks the key; a nested object or array comes
		// back as its JSON text.
		String info = null;

		try {
			JSONObject js = new JSONObject(json);
			info = js.getString("info");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * 返回Json的数据内容
	 */
	public String getJsonDatas(String json) {
		String data = null;
		try {
			JSONObject js = new JSONObject(json);		
			data = js.getString("datas");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
