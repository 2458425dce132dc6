/*
 * Flattens two comment groups from the response's "object" into one list, inserting a marker entry
 * before each group so the groups stay distinguishable: status 1 comes before the cloud comments
 * and status 3 before the users' comments. The list is created once per instance and never
 * cleared, so a second parseBody call appends after the first. lastresult ends up as the final
 * entry appended.
 */
package com.welberel.mole.procotol;

import com.welberel.mole.bean.selectInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class selectlistResponse extends ResponseMessage {

    public selectInfo lastresult;
    /**
     * Starts non-null so parseBody can append directly instead of replacing the list.
     */
    public List<selectInfo> results=new ArrayList<selectInfo>();

    @Override
    protected void parseBody(JSONObject obj) throws ParseException {
        if (obj != null && obj.containsKey("object")) {

            try{

                String infos = obj.get("object").toString();
                if (null != infos) {
                    JSONParser jsonParser = new JSONParser();
                    JSONObject objectInfo=(JSONObject)jsonParser.parse(infos);

                    String cloudCommentsText = objectInfo.get("cloudComments").toString();
                    String usersCommentsText = objectInfo.get("usersComments").toString();

                    // An empty string skips the cloud group entirely, including its status-1
                    // marker. The users group below has no such length check.
                    if (null != cloudCommentsText&&cloudCommentsText.length()>0) {
                        selectInfo msg=new selectInfo();
                        msg.setStatus(1);
                        results.add(msg);
                        results.addAll(BaseJson.<List<selectInfo>>parser(new TypeToken<List<selectInfo>>() {}, cloudCommentsText));

                        if (null != results && results.size() > 0) {
                            //得到最后一个元素
                            lastresult = results.get(results.size() - 1);
                        }
                    }

                    if (null != usersCommentsText) {
                        selectInfo msg=new selectInfo();
                        msg.setStatus(3);
                        results.add(msg);
                        // Example: cloud text "[a,b]" and users text "[c]" give [marker1, a, b,
                        // marker3, c] with lastresult c. If the users array is empty, the status-3
                        // marker itself becomes lastresult.
                        results.addAll(BaseJson.<List<selectInfo>>parser(new TypeToken<List<selectInfo>>() {}, usersCommentsText));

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

    public List<selectInfo> getResults() {
        return results;
    }

    public void setResults(List<selectInfo> results) {
        this.results = results;
    }


    public selectInfo getLastresult() {
        return lastresult;
    }

    public void setLastresult(selectInfo lastresult) {
        this.lastresult = lastresult;
    }

}
