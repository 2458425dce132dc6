/*
 * Converts the "array" member of a response body into a list of tagsInfo and keeps its last
 * element as lastresult.
 */
package com.welberel.mole.procotol;

import com.welberel.mole.bean.tagsInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class tagslistResponse extends ResponseMessage {

    private tagsInfo lastresult;
    private List<tagsInfo> results;

    @Override
    protected void parseBody(JSONObject obj) throws ParseException {
        if (obj != null && obj.containsKey("array")) {

            String infos = obj.get("array").toString();

            if (null != infos) {
                // The anonymous TypeToken keeps List<tagsInfo> after erasure. With no surrounding
                // try, a runtime exception here propagates out of parseBody.
                setResults(BaseJson.<List<tagsInfo>>parser(new TypeToken<List<tagsInfo>>(){}, infos));
                // A one-element array makes lastresult the same object as results.get(0); an empty
                // array leaves lastresult at its previous value.
                if (null != results && results.size() > 0) {
                    //得到最后一个元素
                    lastresult = results.get(results.size() - 1);
                }
            }
        }
    }

    public List<tagsInfo> getResults() {
        return results;
    }

    public void setResults(List<tagsInfo> results) {
        this.results = results;
    }


    public tagsInfo getLastresult() {
        return lastresult;
    }

    public void setLastresult(tagsInfo lastresult) {
        this.lastresult = lastresult;
    }

}
