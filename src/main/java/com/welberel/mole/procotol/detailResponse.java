/*
 * Reads a post detail response whose "object" member holds a comments array, a detail object and
 * an optional answer object. parseBody parses the comments into pinglunlistInfo beans and copies
 * the detail and answer values into string fields. It also pulls the image and praise-user arrays
 * out of their JSON text. Everything runs in one try block, so the first failure stops the
 * remaining steps and leaves later fields as they were.
 */
package com.welberel.mole.procotol;

import com.welberel.mole.bean.pinglunlistInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class detailResponse extends ResponseMessage
{

	private List<pinglunlistInfo> results;
	private pinglunlistInfo lastresult;
	
	/**
	 * Values copied from the detail object and stored as strings: numbers become their decimal
	 * text, and a missing key becomes "null".
	 */
	private String createTime;
	private String pid;
	private String uid;
	private String type;
	private String content;
	/**
	 * Image addresses split out of the detail's imgs array; null until a response containing imgs
	 * is parsed.
	 */
	private String [] imgs;
	private String tags;
	private String fixed;
	private String avatar;
	private String commentCount;
	private String favorite;
	private String answerUser;
	private String id;
	private String answerpid;
	private String answeruid;
	private String answer;
	private String answertype;
	private String answercreateTime;
	private String answerfavorite;
	private String owner;
	private String nikcname;
	private String praised;
	private String praiseUsers;
	private String cloud;

	
	public String getCloud() {
		return cloud;
	}

	public void setCloud(String cloud) {
		this.cloud = cloud;
	}

	public String getAnswerUser() {
		return answerUser;
	}

	public void setAnswerUser(String answerUser) {
		this.answerUser = answerUser;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAnswerpid() {
		return answerpid;
	}

	public void setAnswerpid(String answerpid) {
		this.answerpid = answerpid;
	}

	public String getAnsweruid() {
		return answeruid;
	}

	public void setAnsweruid(String answeruid) {
		this.answeruid = answeruid;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswertype() {
		return answertype;
	}

	public void setAnswertype(String answertype) {
		this.answertype = answertype;
	}

	public String getAnswercreateTime() {
		return answercreateTime;
	}

	public void setAnswercreateTime(String answercreateTime) {
		this.answercreateTime = answercreateTime;
	}

	public String getAnswerfavorite() {
		return answerfavorite;
	}

	public void setAnswerfavorite(String answerfavorite) {
		this.answerfavorite = answerfavorite;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getNikcname() {
		return nikcname;
	}

	public void setNikcname(String nikcname) {
		this.nikcname = nikcname;
	}

	public String getPraiseUsers() {
		return praiseUsers;
	}

	public void setPraiseUsers(String praiseUsers) {
		this.praiseUsers = praiseUsers;
	}

	public String getPraised() {
		return praised;
	}

	public void setPraised(String praised) {
		this.praised = praised;
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException
	{

		if (obj != null && obj.containsKey("object"))
		{
			try
			{

				// The member is written back to JSON text and parsed again so that its parts can
				// be read as a JSONObject.
				String infos = obj.get("object").toString();
				if (infos != null)
				{
					JSONParser parser = new JSONParser();

					JSONObject info = (JSONObject) parser.parse(infos);
					// Both "comments" and "detail" must be present, because a missing key makes
					// toString throw before any field is set.
					String commentsText = info.get("comments").toString();
					
					String detailText = info.get("detail").toString();
					if (commentsText != null)
					{
						setResults(BaseJson.parser(new TypeToken<List<pinglunlistInfo>>()
						{
						}, commentsText));
						if (results != null && results.size() > 0)
						{
							// lastresult is the last comment, for example index 4 of five; it
							// stays unchanged when no comments are parsed.
							lastresult = results.get(results.size() - 1);

						}
					}
					
					if (detailText != null)
					{
					
						JSONObject detailInfo = (JSONObject) parser.parse(detailText);
					    
						// Each key is cast to its expected JSON type before concatenation. A
						// string where a Long is expected throws ClassCastException, and every
						// field after that one stays unset.
						createTime = "" + (Long) (detailInfo.get("createTime"));
					    pid = "" + (Long) (detailInfo.get("pid"));
					    uid = "" + (Long) (detailInfo.get("uid"));
				        type = "" + (Long) (detailInfo.get("type"));
						fixed = "" + (Long) (detailInfo.get("fixed"));
						favorite = "" + (Long) (detailInfo.get("favorite"));
	
						content = "" + (String) (detailInfo.get("content"));
						tags = "" + (String) (detailInfo.get("tags"));
						avatar = "" + (String) (detailInfo.get("avatar"));
						nikcname = "" + (String) (detailInfo.get("nickname"));
						owner = "" + (Long) (detailInfo.get("owner"));
						
						commentCount = "" + (Long) (detailInfo.get("commentCount"));
						// The detail's "praise" value fills praised, and its "nickname" value
						// fills nikcname.
						praised = "" + (Long) (detailInfo.get("praise"));
						cloud = "" + (Long) (detailInfo.get("cloud"));
						
						if (detailInfo.get("imgs") != null)
						{
							String simgs = "" + detailInfo.get("imgs");
						
							// collect every quoted value of the array text, unescaped
                            String pastUrl="\"([^\"]*)\"";

    						Pattern p = Pattern.compile(pastUrl);
    						Matcher m = p.matcher(simgs);
    						int count = 0;
    						StringBuffer sb = new StringBuffer();
    						while (m.find()) {
    							String item = m.group(1);
    							item = item.replace("\\", "");
    							sb.append(item + ",");
    							count++;
    						}
    						
    						// split drops trailing empty strings, so "a,b," gives two entries.
    						// With no quoted items the buffer is empty, and imgs becomes a single
    						// empty string.
    						imgs=sb.toString().split(",");
						
							
						}
						
						
						
						if (detailInfo.get("praiseUsers") != null)
						{
							// Uses the same extraction as imgs, but joins the items with two
							// spaces into one string: ["u1","u2"] gives "u1  u2  ", with a
							// trailing separator.
							String praiseUsersText = "" + detailInfo.get("praiseUsers");
						
			
                            String pastUrl="\"([^\"]*)\"";

    						Pattern p = Pattern.compile(pastUrl);
    						Matcher m = p.matcher(praiseUsersText);
    						int count = 0;
    						StringBuffer sb = new StringBuffer();
    						while (m.find()) {
    							String item = m.group(1);
    							item = item.replace("\\", "");
    							sb.append(item + "  ");
    							count++;
    						}
    						
    						praiseUsers = sb.toString();
						
							
						}
						
					
					}
									
					if (obj != null && info.containsKey("answer"))
					{
						
					
						// The answer section is read only when the inner object has an "answer"
						// key, and its fields follow the same string rules as the detail fields.
						String answerText = info.get("answer").toString();
						
						
						
						if (answerText != null)
						{

							JSONObject answerInfo = (JSONObject) parser.parse(answerText);
							

							answercreateTime = "" + (Long) (answerInfo.get("createTime"));
							answerpid = "" + (Long) (answerInfo.get("pid"));
							answeruid = "" + (Long) (answerInfo.get("uid"));
							answertype = "" + (Long) (answerInfo.get("type"));
							answerfavorite = "" + (Long) (answerInfo.get("favorite"));
							answer = "" + (String) (answerInfo.get("answer"));

							answerUser = "" + (String) (answerInfo.get("answerUser"));

							// The answer's "id" fills id, while the post's own ids are kept in pid
							// and uid.
							id = "" + (Long) (answerInfo.get("id"));

						
						
						}
					}
					

				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public pinglunlistInfo getLastresult()
	{
		return lastresult;
	}

	public void setLastresult(pinglunlistInfo lastresult)
	{
		this.lastresult = lastresult;
	}

	public List<pinglunlistInfo> getResults()
	{
		return results;
	}

	public void setResults(List<pinglunlistInfo> results)
	{
		this.results = results;
	}

	public String getPid()
	{
		return pid;
	}

	public void setPid(String pid)
	{
		this.pid = pid;
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String[] getImgs()
	{
		return imgs;
	}

	public void setImgs(String[] imgs)
	{
		this.imgs = imgs;
	}

	public String getTags()
	{
		return tags;
	}

	public void setTags(String tags)
	{
		this.tags = tags;
	}

	public String getFixed()
	{
		return fixed;
	}

	public void setFixed(String fixed)
	{
		this.fixed = fixed;
	}

	public String getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	public String getAvatar()
	{
		return avatar;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public String getCommentCount()
	{
		return commentCount;
	}

	public void setCommentCount(String commentCount)
	{
		this.commentCount = commentCount;
	}

	public String getFavorite()
	{
		return favorite;
	}

	public void setFavorite(String favorite)
	{
		this.favorite = favorite;
	}

}
