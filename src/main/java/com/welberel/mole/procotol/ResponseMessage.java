/*
 * Base for the response types. parseResponse parses the JSON text, reads the shared header fields,
 * and then passes the same object to the subclass's parseBody. A failure anywhere in that sequence
 * replaces the message with a fixed connection-timeout text, and only a ParseException is
 * rethrown.
 */
package com.welberel.mole.procotol;

import com.welberel.mole.util.LogUtil;

import java.util.HashMap;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public abstract class ResponseMessage implements MessageIF {
	
	public static HashMap<String, String> RESULT_MESSAGE = new HashMap<String, String>();
	/**
	 * Stays 0 when the response has no "code", or when the input is null or empty.
	 */
	private int status=0;

	private String message;
	private String resultCode;
	
	private JSONParser parser;

	public ResponseMessage() {
		parser = new JSONParser();
	}

	protected abstract void parseBody(JSONObject obj)throws ParseException;

	private void parseHeader(JSONObject obj) throws Exception{
		if (obj.containsKey("code")) {
			this.status = Integer.parseInt(obj.get("code").toString());
		}
	
		if (obj.containsKey("msg")) {
			this.message = (String) obj.get("msg");
		}
		// A "result" object overrides the message from "msg". For example,
		// {"code":200,"msg":"ok","result":{"resultCode":"1","message":"done"}} gives status 200,
		// resultCode "1" and message "done".
		if (obj.containsKey("result")) {
			JSONObject result=(JSONObject) obj.get("result");
			resultCode=(String) result.get("resultCode");
			message = (String) result.get("message");
		}	
		LogUtil.i("moletag","===ResponseMessage==="+status+message+resultCode+message);
	}
	
	/**
	 * The header is read before the body, so if parseHeader throws (a non-numeric code, for
	 * example) parseBody never runs. A top-level array fails the JSONObject cast and lands in the
	 * general catch.
	 */
	public void parseResponse(String jsonStr) throws ParseException{
		if (jsonStr != null && !jsonStr.equals("")){
			try {
				JSONObject obj = (JSONObject) parser.parse(jsonStr);
				parseHeader(obj);
				parseBody(obj);
			} catch (ParseException pe) {
				message="连接超时，请返回重试";
				throw pe;
			} catch (Exception ex) {
				message="连接超时，请返回重试";
				ex.printStackTrace();
			}
		} else {
			LogUtil.i("test","result is null");
		}
	}
	
	/**
	 * Both branches of is_status call parseBody, so this behaves like the one-argument form.
	 */
	public void parseResponse(String jsonStr, boolean is_status) throws ParseException{
		if (jsonStr != null && !jsonStr.equals("")){
			try {
				JSONObject obj = (JSONObject) parser.parse(jsonStr);			
				parseHeader(obj);
				if(is_status){
					parseBody(obj);
				} else {
					parseBody(obj);
				}
			} catch (ParseException pe) {
				message="连接超时，请返回重试";
				throw pe;
			} catch (Exception ex) {
				message="连接超时，请返回重试";
				ex.printStackTrace();
			}
		} else {
			LogUtil.i("test","result is null");
		}
	}
	

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}




	public String getResultCode() {
		return resultCode;
	}
	

}
