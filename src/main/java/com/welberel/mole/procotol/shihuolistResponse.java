/*
 * Converts the "array" member of a response body into a list of shihuolistInfo and keeps its last
 * element as lastresult.
 */
package com.welberel.mole.procotol;

import com.welberel.mole.bean.shihuolistInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class shihuolistResponse extends ResponseMessage {

    private shihuolistInfo lastresult;
    private List<shihuolistInfo> results;

    @Override
    protected void parseBody(JSONObject obj) throws ParseException {
        if (obj != null && obj.containsKey("array")) {

            // No try block surrounds this code, so a runtime exception from toString or the list
            // conversion propagates out of parseBody instead of being printed as in
            // pinglunResponse.
            String infos = obj.get("array").toString();

            if (null != infos) {
                setResults(BaseJson.<List<shihuolistInfo>>parser(new TypeToken<List<shihuolistInfo>>(){}, infos));
                // An empty array leaves lastresult with whatever value it held before.
                if (null != results && results.size() > 0) {
                    //得到最后一个元素
                    lastresult = results.get(results.size() - 1);
                }
            }
        }
    }

    public List<shihuolistInfo> getResults() {
        return results;
    }

    public void setResults(List<shihuolistInfo> results) {
        this.results = results;
    }


    public shihuolistInfo getLastresult() {
        return lastresult;
    }

    public void setLastresult(shihuolistInfo lastresult) {
        this.lastresult = lastresult;
    }

}
