/*
 * Turns the "array" member of a response into a list of FriendsGroupChildInfo beans through
 * BaseJson and a Gson TypeToken, and keeps the list's first entry, not its last, as lastresult.
 */
package com.welberel.mole.procotol;

import com.welberel.mole.bean.FriendsGroupChildInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class FriendsGroupChildResponse extends ResponseMessage {

	private List<FriendsGroupChildInfo> results;
	private FriendsGroupChildInfo lastresult;


	@Override
	protected void parseBody(JSONObject obj) throws ParseException {

		if(obj != null && obj.containsKey("array")){
			// If the member's value is null, toString throws here. parseBody does not catch it, so
			// ResponseMessage.parseResponse's general catch handles it and sets its fallback
			// message.
			String infos = obj.get("array").toString();
			if(infos != null)
			{
				setResults(BaseJson.parser(new TypeToken<List<FriendsGroupChildInfo>>(){}, infos));
				if(results != null && results.size()>0){
					lastresult =  results.get(0);

				}
			}
		}
	}
	
	public List<FriendsGroupChildInfo> getResults() {
		return results;
	}
	public void setResults(List<FriendsGroupChildInfo> results) {
		this.results = results;
	}
	public FriendsGroupChildInfo getLastresult() {
		return lastresult;
	}
	public void setLastresult(FriendsGroupChildInfo lastresult) {
		this.lastresult = lastresult;
	}
	
	
	
}
