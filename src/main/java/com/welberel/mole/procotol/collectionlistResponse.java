/*
 * Parses the "array" member into a list of collectionInfo beans, logs the raw text and the
 * resulting size, and keeps the last entry as lastresult.
 */
package com.welberel.mole.procotol;

import com.welberel.mole.bean.collectionInfo;
import com.welberel.mole.util.LogUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class collectionlistResponse extends ResponseMessage
{

	private List<collectionInfo> results;
	private collectionInfo lastresult;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException
	{

		if (obj != null && obj.containsKey("array"))
		{
			String infos = obj.get("array").toString();
			// The log line carries the dynamiclistResponse label, the same label the dynamic list
			// response uses.
			LogUtil.i("moletag", "dynamiclistResponse"+infos);

			if (infos != null)
			{
				setResults(BaseJson.parser(new TypeToken<List<collectionInfo>>()
				{
				}, infos));
				if (results != null && results.size() > 0)
				{
					// For three items, lastresult is the one at index 2; a null or empty list
					// leaves it unchanged.
					lastresult = results.get(results.size() - 1);

				}
			}
			// Logs the count, or the text null when no list was produced.
			LogUtil.i("moletag", "dynamiclistResponse"+(results != null ? results.size() : null));

		}
	}

	public List<collectionInfo> getResults()
	{
		return results;
	}

	public void setResults(List<collectionInfo> results)
	{
		this.results = results;
	}

	public collectionInfo getLastresult()
	{
		return lastresult;
	}

	public void setLastresult(collectionInfo lastresult)
	{
		this.lastresult = lastresult;
	}

}
