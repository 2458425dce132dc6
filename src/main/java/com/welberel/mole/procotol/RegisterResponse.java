/*
 * Copies the user record in the response's "object" member into a PersonalDetailInfo bean, storing
 * each field as a string.
 */
package com.welberel.mole.procotol;

import com.welberel.mole.bean.PersonalDetailInfo;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class RegisterResponse extends ResponseMessage {

	private PersonalDetailInfo result;
	
	
	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		if(obj != null && obj.containsKey("object")){
				try {

					String infos = obj.get("object").toString();
					if(infos != null){
						JSONParser parser=new JSONParser();
						
						JSONObject info = (JSONObject) parser.parse(infos);
						result = new PersonalDetailInfo();
						
						// Each value is cast to its expected JSON type (Long or String) and then
						// joined with "", so a missing key gives the text "null": no "birthday"
						// key yields "null". A value of another type throws ClassCastException.
						// The catch only prints it, which leaves result holding just the fields
						// set before the failure.
						result.setSex((Long)info.get("sex")+"");
						result.setLastLoginTime((Long)info.get("lastLoginTime")+"");
						result.setCreateTime((Long)info.get("createTime")+"");
						result.setCloud((Long)info.get("cloud")+"");
					    result.setBirthday(""+(String)info.get("birthday"));
					    result.setMobile(""+(String)info.get("mobile"));
						result.setAvatar(""+(String)info.get("avatar"));
						result.setToken(""+(String)info.get("token"));
						result.setCid(""+(String)info.get("cid"));
						result.setDevice(""+(Long)info.get("device"));
						result.setNickname(""+(String)info.get("nickname"));
						result.setId(""+(Long)info.get("id"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}

	public PersonalDetailInfo getResult() {
		return result;
	}

	public void setResult(PersonalDetailInfo result) {
		this.result = result;
	}
	
	

	
	
}
