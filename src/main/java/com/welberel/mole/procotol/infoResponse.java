/*
 * Turns a response body whose "object" holds a "posts" list and a "user" record into typed fields.
 * The posts become a dynamicInfo list, with the last entry also kept separately, and the user's
 * number and text attributes are stored as strings. All the work happens in parseBody, and the
 * getters only report what the last parse left behind. A failure part-way leaves the fields set
 * before it and skips the ones after it.
 */
package com.welberel.mole.procotol;

import com.welberel.mole.bean.dynamicInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class infoResponse extends ResponseMessage {


    private String adoptCount;
    private String id;
    private String nickname;
    private String avatar;
    private dynamicInfo lastresult;
    private List<dynamicInfo> results;

    @Override
    protected void parseBody(JSONObject obj) throws ParseException {
        if (obj != null && obj.containsKey("object")) {

            try{

                // The value is serialized back to text and parsed again with JSONParser so it can
                // be read as a JSONObject. A missing "posts" or "user" key makes toString throw,
                // and the catch below prints that exception.
                String infos = obj.get("object").toString();
                if (null != infos) {
                    JSONParser jsonParser = new JSONParser();
                    JSONObject objectInfo=(JSONObject)jsonParser.parse(infos);
                    String postsText = objectInfo.get("posts").toString();
                    String userText = objectInfo.get("user").toString();

                    if (null != postsText) {
                       // The anonymous TypeToken subclass keeps the full List<dynamicInfo> type,
                       // which erasure would otherwise lose, so the parser can build elements of
                       // the right class.
                       setResults(BaseJson.<List<dynamicInfo>>parser(new TypeToken<List<dynamicInfo>>(){}, postsText));
                        if (null != results && results.size() > 0) {

                            //得到最后一个元素
                            lastresult = results.get(results.size() - 1);
						}
                    }
                    if (null != userText) {
                        JSONParser jsonParser2= new JSONParser();
                        JSONObject userInfo=(JSONObject)jsonParser2.parse(userText);
                        // json-simple yields integers as Long, hence the cast. Appending "" turns
                        // a missing key into the text "null" instead of a null field.
                        adoptCount=(Long)userInfo.get("adoptCount")+"";
                        id=(Long)userInfo.get("id")+"";
                        nickname=(String)userInfo.get("nickname")+"";
                        avatar=(String)userInfo.get("avatar")+"";
                    }

                }
            }catch(Exception e){
                e.printStackTrace();
            }
		}
	}

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAdoptCount() {
        return adoptCount;
    }

    public void setAdoptCount(String adoptCount) {
        this.adoptCount = adoptCount;
    }

    public dynamicInfo getLastresult() {
        return lastresult;
    }

    public void setLastresult(dynamicInfo lastresult) {
        this.lastresult = lastresult;
    }

    public List<dynamicInfo> getResults() {
        return results;
    }

    public void setResults(List<dynamicInfo> results) {
        this.results = results;
    }

}
