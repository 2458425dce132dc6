/*
 * Parses a JSON response string into a map of selected top-level fields, which are read as
 * strings. A key is left out when it is missing or JSON null. Malformed JSON is only logged, and
 * the method returns whatever was filled before the error, possibly an empty map, never null.
 */
package com.welberel.mole.net;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtil {
	
	/**
	 * @param data
	 * @return 验证信息
	 */ 
	public static HashMap<String, Object> getVerificationData(String data)
	{
		HashMap<String, Object> mResultMap = new HashMap<String, Object>();

		try
		{
			JSONObject obj = new JSONObject(data);
			if (!obj.isNull("status"))
				mResultMap.put("status", obj.getString("status"));
			if (!obj.isNull("message"))
				mResultMap.put("message", obj.getString("message"));
			if (!obj.isNull("verify"))
				mResultMap.put("verify", obj.getString("verify"));
 

		}
		catch (JSONException e)
		{
			 
			e.printStackTrace();
		}
		return mResultMap;
	}
	
	public static HashMap<String, Object> getCommonData(String data)
	{
		HashMap<String, Object> mResultMap = new HashMap<String, Object>();

		try
		{
			JSONObject obj = new JSONObject(data);
			if (!obj.isNull("status"))
				mResultMap.put("status", obj.getString("status"));
			if (!obj.isNull("message"))
				mResultMap.put("message", obj.getString("message")); 

		}
		catch (JSONException e)
		{
			 
			e.printStackTrace();
		}
		return mResultMap;
	}
	
	public static HashMap<String, String> getCustomerData(String data)
	{
		HashMap<String, String> mResultMap = new HashMap<String, String>();

		try
		{
			JSONObject obj = new JSONObject(data);
			if (!obj.isNull("status"))
				mResultMap.put("status", obj.getString("status"));
			if (!obj.isNull("message"))
				mResultMap.put("message", obj.getString("message"));
			if (!obj.isNull("info")){
				// getString turns an array value back into text, which is then parsed again as a
				// JSONArray.
				JSONArray infoArray = new JSONArray(obj.getString("info"));
				if(infoArray !=null && infoArray.length() > 0){
					// Only the first element's phone is used. If it has no phone, get throws, and
					// status and message are kept.
					JSONObject jsonObj = infoArray.getJSONObject(0); 
					String phone = (String) jsonObj.get("phone"); 
					mResultMap.put("phone", phone);
				}
			}

		}
		catch (JSONException e)
		{
			 
			e.printStackTrace();
		}
		return mResultMap;
	}

}
