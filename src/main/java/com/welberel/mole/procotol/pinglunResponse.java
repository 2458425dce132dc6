/*
 * Reads the "array" member of a response body into a list of pinglunlistInfo and remembers its
 * last element; a three-item array, for example, leaves lastresult pointing at the third item. Any
 * exception during conversion is printed, and the fields keep their earlier values.
 */
package com.welberel.mole.procotol;

import com.welberel.mole.bean.pinglunlistInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class pinglunResponse extends ResponseMessage {


    private pinglunlistInfo lastresult;
    private List<pinglunlistInfo> results;

    @Override
    protected void parseBody(JSONObject obj) throws ParseException {
        if (obj != null && obj.containsKey("array")) {

            try{

                String infos = obj.get("array").toString();



                if (null != infos) {

                    if (null != infos) {
                        // The TypeToken subclass carries the generic list type to the parser. An
                        // empty array leaves lastresult at whatever an earlier parse set.
                        setResults(BaseJson.<List<pinglunlistInfo>>parser(new TypeToken<List<pinglunlistInfo>>(){}, infos));
                        if (null != results && results.size() > 0) {

                            //得到最后一个元素
                            lastresult = results.get(results.size() - 1);
						}
                    }
                }


            }catch(Exception e){
                e.printStackTrace();
            }
		}
	}


    public pinglunlistInfo getLastresult() {
        return lastresult;
    }

    public void setLastresult(pinglunlistInfo lastresult) {
        this.lastresult = lastresult;
    }

    public List<pinglunlistInfo> getResults() {
        return results;
    }

    public void setResults(List<pinglunlistInfo> results) {
        this.results = results;
    }


}
