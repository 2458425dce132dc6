/*
 * Parses a list of friendlistInfo beans from the response. The list comes from "object" when that
 * key exists and from "array" otherwise, and the last entry is kept as lastresult.
 */
package com.welberel.mole.procotol;

import com.welberel.mole.bean.friendlistInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class friendslistResponse extends ResponseMessage {

	private List<friendlistInfo> results;
	private friendlistInfo lastresult;
	
	
	@Override
	protected void parseBody(JSONObject obj) throws ParseException {

		// When both keys are present only "object" is read, and its value must be array text
		// because it is parsed as a List.
		if(obj != null && obj.containsKey("object")){
			String infos = obj.get("object").toString();
			if(infos != null)
			{
				setResults(BaseJson.parser(new TypeToken<List<friendlistInfo>>(){}, infos));
				if(results != null && results.size()>0){
					lastresult =  results.get(results.size()-1);

				}
			}
		}else if(obj != null && obj.containsKey("array")){
			// Handled the same way as the "object" branch: for three entries lastresult is index
			// 2, and an empty list leaves it unchanged.
			String infos = obj.get("array").toString();
			if(infos != null)
			{
				setResults(BaseJson.parser(new TypeToken<List<friendlistInfo>>(){}, infos));
				if(results != null && results.size()>0){
					lastresult =  results.get(results.size()-1);

				}
			}
		}
	}
	
	public List<friendlistInfo> getResults() {
		return results;
	}
	public void setResults(List<friendlistInfo> results) {
		this.results = results;
	}
	public friendlistInfo getLastresult() {
		return lastresult;
	}
	public void setLastresult(friendlistInfo lastresult) {
		this.lastresult = lastresult;
	}
	
	
	
}
