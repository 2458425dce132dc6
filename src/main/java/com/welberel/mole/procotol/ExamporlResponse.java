/*
 * Reads four integer counts from the first object of the "info" array; ResponseMessage parses the
 * header before this runs.
 */
package com.welberel.mole.procotol;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class ExamporlResponse extends ResponseMessage{
	private int good;
	private int middle;
	private int bad;
	private int number;
	
	
	
	public int getGood() {
		return good;
	}



	

	public int getMiddle() {
		return middle;
	}




	public int getBad() {
		return bad;
	}


	




	public int getNumber() {
		return number;
	}






	/**
	 * Each value goes through toString and then parseInt, so both 3 and "3" give 3. A missing key,
	 * an empty array or a non-numeric value throws inside the try and is only printed. Counts set
	 * before the failure keep their new values, and the rest stay 0.
	 */
	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
	
			if (obj != null && obj.containsKey("info"))
			{
				try
				{
					JSONArray info = (JSONArray) obj.get("info");
					JSONObject object=(JSONObject) info.get(0);
					good =Integer.parseInt(object.get("good").toString());
					middle =Integer.parseInt(object.get("middle").toString());
					bad =Integer.parseInt(object.get("bad").toString());
					number =Integer.parseInt(object.get("number").toString());

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
	}

}
