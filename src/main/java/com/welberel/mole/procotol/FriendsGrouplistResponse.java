/*
 * Turns the "array" member of a response into a list of FriendsGroupInfo beans through BaseJson
 * and a Gson TypeToken, and exposes the list and one chosen entry.
 */
package com.welberel.mole.procotol;

import com.welberel.mole.bean.FriendsGroupInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class FriendsGrouplistResponse extends ResponseMessage {

	private List<FriendsGroupInfo> results;
	private FriendsGroupInfo lastresult;


	@Override
	protected void parseBody(JSONObject obj) throws ParseException {

		if(obj != null && obj.containsKey("array")){
			String infos = obj.get("array").toString();
			if(infos != null)
			{
				// The anonymous TypeToken subclass keeps the List<FriendsGroupInfo> element type
				// at run time, which type erasure would otherwise drop.
				setResults(BaseJson.parser(new TypeToken<List<FriendsGroupInfo>>(){}, infos));
				if(results != null && results.size()>0){
					// lastresult is index 0, the first entry; a null or empty list leaves it
					// unchanged.
					lastresult =  results.get(0);

				}
			}
		}
	}
	
	public List<FriendsGroupInfo> getResults() {
		return results;
	}
	public void setResults(List<FriendsGroupInfo> results) {
		this.results = results;
	}
	public FriendsGroupInfo getLastresult() {
		return lastresult;
	}
	public void setLastresult(FriendsGroupInfo lastresult) {
		this.lastresult = lastresult;
	}
	
	
	
}
