package com.welberel.mole.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills objects from Json text by matching Json keys to field names through reflection.
 */
public class JsonManager {
	/**
	 * Convert Json string to object
	 * @param jsonStr the Json string
	 * @param returnObject the object whose declared fields are filled from the Json
	 * @return returnObject
	 */
	public static Object jsonToObject(String jsonStr, Object returnObject) {
		try  {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (returnObject != null) {				
				// Only fields declared on the object's own class are filled, so inherited fields
				// are skipped. Values are set as the Json library returns them. A type mismatch
				// throws IllegalArgumentException, which is caught below, and the remaining fields
				// stay unfilled.
				Field[] fields = returnObject.getClass().getDeclaredFields();
				for (Field f : fields) {
					if (jsonObject.has(f.getName())) {
						f.setAccessible(true);
						f.set(returnObject, jsonObject.get(f.getName()));
					}
				}
			} else {
				return returnObject;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		// After any caught error the object comes back with whatever fields were set before the
		// failure.
		return returnObject;
	}
	
	/**
	 * Convert Json string to BaseList
	 * @param jsonStr the Json string, holding an array named after the element class
	 * @param baseList the list to fill
	 * @return the filled list of baseList
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> jsonToList(String jsonStr,BaseList<T> baseList) {
		List<T> list = new ArrayList<T>();
		Class<T> elementClass =null;
		try {
			// If the class cannot be loaded, elementClass stays null and the array lookup throws, so the
			// result is an empty list.
			elementClass = (Class<T>)Class.forName(baseList.getObjectType());
		}catch(ClassNotFoundException ex){ex.printStackTrace();}
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// The array key is the element class's simple name, e.g. "User" for a.b.User.
			JSONArray jsonArray = jsonObject.getJSONArray(elementClass.getSimpleName());
			for(int i=0;i<jsonArray.length();i++) {
				// Each element is serialised again and filled into a new instance, which needs an
				// accessible no-argument constructor.
				list.add((T) jsonToObject(jsonArray.get(i).toString(),
						elementClass.newInstance()));
			}
		} catch (Exception e) {
			// Any failure stops the loop, and elements added so far are kept.
			e.printStackTrace();
		}
		//set the value of baseList;
		baseList.setList(list);
		return baseList.getList();
	}
}
