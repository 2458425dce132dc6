/*
 * Dispatches push broadcasts on their integer "action" extra. For pass-through data it sends a
 * receipt through PushManager, parses the payload as JSON, saves it as a row through
 * DatabaseService, and then broadcasts the com.welberel.mole.MessageListActivity action. For
 * feedback events it only logs the fields.
 */
package com.welberel.mole.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welberel.mole.db.DBHelper;
import com.welberel.mole.db.DatabaseService;
import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {

	private DatabaseService mDatabaseService;
	private long time;
	@Override
	public void onReceive(Context context, Intent intent) {
		// getExtras is used without a null check, so every intent delivered here must carry
		// extras.
		Bundle bundle = intent.getExtras();
		Log.i("hanshuai", "======PushDemoReceiver======"+bundle.getInt("action"));
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
			
			if (payload != null) {
				// The bytes are decoded with the platform default charset.
				String data = new String(payload);
				
			Log.i("hanshuai", "Got Payload:" + data);
				JSONObject info = null;
				try {
					info = new JSONObject(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			   
				
				// A JSONException leaves info null, so a malformed payload is printed and skipped
				// without touching the database.
				if(info!=null){
					// optString yields an empty string for absent keys, so every column receives
					// text and never null.
					String avatar = info.optString("avatar")+"";
					String content= info.optString("content")+"";
					String type= info.optString("type")+"";
					String uid=info.optString("uid")+"";
					String pid=info.optString("pid")+"";
					String cover=info.optString("cover")+"";
					
					Log.i("hanshuai", "======PushDemoReceiver======"+type+uid+content+avatar);
					//将服务器端的消息存储到数据库
					 mDatabaseService = new DatabaseService(context);
				     ContentValues cv = new ContentValues();
				     cv.put("avatar", avatar);
				     cv.put("status", "0");
				     cv.put("type", type);
				     cv.put("account", DBHelper.TABLE_NAME);
				     cv.put("uid", uid);
				     cv.put("pid", pid);
				     // The payload's cover value is stored under the good column.
				     cv.put("good", cover);
				     cv.put("content", content);
				     time=System.currentTimeMillis();
				     cv.put("time", time);
				     // Inserting before the broadcast lets any receiver of that action find the
				     // new row when it queries the table.
				     mDatabaseService.insert(cv);
				     cv.clear();
				     Intent mIntent = new Intent("com.welberel.mole.MessageListActivity");
					 context.sendBroadcast(mIntent);
				}
			      
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");

			break;

		case 10006:
			String appid = bundle.getString("appid");
			String feedbackTaskid = bundle.getString("taskid");
			String actionid = bundle.getString("actionid");
			String feedbackResult = bundle.getString("result");
			long timestamp = bundle.getLong("timestamp");

			Log.i("hanshuai", "appid = " + appid);
			Log.i("hanshuai", "taskid = " + feedbackTaskid);
			Log.i("hanshuai", "actionid = " + actionid);
			Log.i("hanshuai", "result = " + feedbackResult);
			Log.i("hanshuai", "timestamp = " + timestamp);
			break;

		default:
			break;
		}
	}

}
