/*
 * Reads the bucket and token strings from the response's "object" member into a getimgtoken bean,
 * which getResult returns.
 */
package com.welberel.mole.procotol;

import com.welberel.mole.bean.getimgtoken;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ImgtokenResponse extends ResponseMessage {

	private getimgtoken result;
	
	
	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		if(obj != null && obj.containsKey("object")){
				try {

					String infos = obj.get("object").toString();
					if(infos != null){
						JSONParser parser=new JSONParser();
						
						// The member is written back to text and parsed again as an object. A
						// non-object value, or a non-string bucket or token, throws; the exception
						// is only printed, and result may be left partly filled.
						JSONObject info = (JSONObject) parser.parse(infos);
						result = new getimgtoken();
						result.setBucket((String)info.get("bucket"));
						result.setToken((String)info.get("token"));
					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
	}

	public getimgtoken getResult() {
		return result;
	}

	public void setResult(getimgtoken result) {
		this.result = result;
	}
	
	

	
	
}
