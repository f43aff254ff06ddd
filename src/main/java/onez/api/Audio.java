package onez.api;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;

import onez.common.Onez;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 麦克风录音（系统 MediaRecorder）。stop(true) 时 handler 收到 what 1，obj 为 {"file": 路径, "sec": 秒数}；
 * stop(false) 为取消，删除录音，不通知。
 */
public class Audio {
	private static MediaRecorder recorder;
	private static Handler handler;
	private static File file;
	private static long startTime;

	public static void record(Handler h) {
		stop(false);
		handler = h;
		file = new File(Onez.context.getCacheDir(), "audio_" + System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			startTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	public static void stop(boolean send) {
		if (recorder == null)
			return;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 录音太短时 stop 会失败
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
		if (!send) {
			file.delete();
			return;
		}
		long sec = Math.max(1, Math.round((System.currentTimeMillis() - startTime) / 1000.0));
		try {
			JSONObject item = new JSONObject();
			item.put("file", file.getAbsolutePath());
			item.put("sec", String.valueOf(sec));
			handler.obtainMessage(1, item).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
