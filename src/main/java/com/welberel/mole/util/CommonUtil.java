/*
 * Static helpers used across the app: alert dialogs, HTML for a news page with tappable images,
 * storage and version lookups, string hashing, a character XOR, date parsing, dp-to-pixel
 * conversion and text with emoticon tags. Emoticon rendering works as a chain.
 * setTextViewExpression walks the text with findExpression to locate each ;faceNN tag and maps the
 * tag to a drawable name with getTagFromFaceTag. It then resolves the resource through ImageUtil
 * and appends an image span where the tag was. getFaceTagFromTag is the inverse mapping that
 * produces those tags.
 */
package com.welberel.mole.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {

	/**
	 * 显示信息Dialog
	 * @param context
	 * @param message
	 */
	public static void showInfoDialog(Context context,String message){
		// Supplies default title and button texts and a null listener, which the overload replaces
		// with a no-op.
		showInfoDialog(context, message, "提示", "确定",null);
	}
	
    public static void showInfoDialog(Context context,String message
    		,String titleStr
    		,String positiveStr
    		,DialogInterface.OnClickListener onClickListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);  
        builder.setTitle(titleStr);  
        builder.setMessage(message);
        // A null listener is swapped for one that does nothing, so tapping the button only closes
        // the dialog.
        if(onClickListener==null){
        	onClickListener=new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			};
        }
        builder.setPositiveButton(positiveStr, onClickListener);  
        builder.setNegativeButton("取消",null);  
        // Shows the dialog at once and returns nothing. showDialog instead returns the dialog
        // unshown.
        builder.show();
    }
	
    /**
     * 显示对话框
     * @param context
     * @param message
     * @param titleStr
     * @param positiveStr
     * @param onClickListener
     * @return
     */
    public static AlertDialog showDialog(Context context,String message
    		,String titleStr
    		,String positiveStr
    		,DialogInterface.OnClickListener onClickListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);  
        builder.setTitle(titleStr);  
        builder.setMessage(message);
        builder.setPositiveButton(positiveStr, onClickListener);  
        builder.setNegativeButton("取消",null);  
        // create builds the dialog without showing it, so the caller must call show.
        return builder.create();
    }
    
    /**
     * 获取html
     * @param newsContent
     * @return
     */
    public static String getHtmlFromNewsContent(String  title,String newsContent,String[] imgs,Context context){
    	StringBuffer imgBuffer=new StringBuffer();
    	// context must be an Activity or this cast throws. Each image is a third of the display
    	// width with a 4:3 height, so a 720 px display gives 240 by 180.
    	int imgWidth=((Activity)context).getWindowManager().getDefaultDisplay().getWidth()/3;
    	int imgHeight=(imgWidth*3)/4;
    	for(String url:imgs){
    		String beforeSrc=(String.format("<div><img height=\"%s\" vspace=\"3\" hspace=\"3\" src=\""
    				, imgHeight));
    		String afterSrc=String.format("\" width=\"%s\" border=\"0\" onclick=\"window.js2java.show('", imgWidth);
    		// The URL is HTML-encoded for src. For the onclick argument, backslashes are doubled
    		// and single quotes escaped for the JavaScript string first, and then the result is
    		// HTML-encoded for the attribute. The backslash replace must run first, or the
    		// backslashes added before quotes would be doubled again.
    		imgBuffer.append(beforeSrc+TextUtils.htmlEncode(url)+afterSrc+TextUtils.htmlEncode(url.replace("\\", "\\\\").replace("'", "\\'"))+"')\"/></div>");
    	}
    	// The image block floats right of the text. Title and content are HTML-encoded before CRLF
    	// pairs become br tags, and a bare LF is left unchanged.
    	String html="<div style=\"CLEAR: right;font-size:19px;\">"
    			+"<div style=\"FLOAT: right;\">"
    			+imgBuffer.toString()+"</div>"
    	        +"<div style=\"margin-bottom:10px;\"><font size=\"5\" st>&nbsp;&nbsp;&nbsp;&nbsp;"+TextUtils.htmlEncode(title).replaceAll("\r\n", "<br/>")+"<br/></font></div>";
    	html+="<div><font color=\"#5b5b5b\" size=\"4\">"+TextUtils.htmlEncode(newsContent).replaceAll("\r\n", "<br/>")+"</font></div> </div>";
    	return html;
    }
    
	public static boolean getExternalStorageState(){
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
    
    /**
     * md5    
     */
	public static String md5(String inputText) {
		// On any failure the input comes back unchanged, including a null input. getBytes uses the
		// platform default charset, so non-ASCII text can hash differently from Md5Encode.getMD5,
		// which uses UTF-8.
		String returnVal = inputText;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(inputText.getBytes());
			returnVal = byteToHexString(digest.digest());
		} catch (Exception e) {
			return inputText;
		}
		return returnVal;
	}

	public static String byteToHexString(byte[] b) {
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// & 0xFF maps a signed byte to 0..255, so -1 gives ff rather than ffffffff. Single
			// digits get a leading zero, so 10 gives 0a.
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			hexString.append(hex.toLowerCase());
		}
		return hexString.toString();
	}
    
    /**
     * 异或加密(^'t')
     */
	public static String KL(String inStr) {
		// Each char is XORed with 't'. Applying the method to its own result restores the original
		// string.
		char[] chars = inStr.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ 't');
		}
		return new String(chars);
	}

	/**
	 * 加密
	 * md5(xor(^'t'))
	 * xor(xor(^'t'))
	 * @param inStr
	 * @return
	 */
	public static String convertMD5(String inStr) {
		// Performs the same XOR as KL and computes no digest.
		char[] chars = inStr.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ 't');
		}
		return new String(chars);
	}
	
	/**
	 * 文件大小是否可以下载到SDcard
	 * @param fileSize
	 */
	public static boolean isFileDownloadSdcard(long fileSize){
    	// True only when external storage is mounted and its free space is strictly greater than
    	// fileSize.
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        	String sdcard=Environment.getExternalStorageDirectory().getPath();
        	StatFs statFs=new StatFs(sdcard);
        	long blockSize=statFs.getBlockSize();
        	long blocks=statFs.getAvailableBlocks();
        	// Free bytes are available blocks times block size, so 1000 blocks of 4096 bytes give
        	// 4096000.
        	long availableSpare=blocks*blockSize;
        	if(availableSpare>fileSize){
				return true;
        	}else{
				return false;
        	}
    	}else{
			return false;
    	}
	}
	
	/**
	 * 从时间转换到long
	 * @param time
	 * 2012-07-08 08:00:00
	 */
	public static long converTimeFromStringTime(String time) {
		// A new formatter is built per call and parses in the device's default time zone. An
		// unparsable string returns 0, the same value as the epoch itself.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date date;
	    long millis = 0;
	    try {
	    	date = sdf.parse(time);
	        millis=date.getTime();
	    } catch (ParseException e) {
	    	e.printStackTrace();
        }
	    return millis;
	}
	
	/**
	 * 版本
	 * @param context
	 * @return
	 */
	public static String getVersion(Context context) {
		// Stays an empty string if the package lookup fails.
		String versionName="";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * 版本号
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 if the package lookup fails.
		int versionCode=0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info;
			info = manager.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * 获取图片资源属性字符串
	 * @param tagName
	 * @return
	 */
	public static String getFaceTagFromTag(String tagName){
		String faceTag=null;
		// tagName must be non-null, and an unknown name returns null. Every tag is ;face plus two
		// digits from 01 to 20, always seven characters long, which setTextViewExpression relies
		// on.
		if(tagName.equals("smile")){
			faceTag=";face01";
		}else if(tagName.equals("shout")){
			faceTag=";face02";
		}else if(tagName.equals("slobber")){
			faceTag=";face03";
		}else if(tagName.equals("cool")){
			faceTag=";face04";
		}else if(tagName.equals("cry")){
			faceTag=";face05";
		}else if(tagName.equals("fire")){
			faceTag=";face06";
		}else if(tagName.equals("grimace")){
			faceTag=";face07";
		}else if(tagName.equals("love")){
			faceTag=";face08";
		}else if(tagName.equals("miao")){
			faceTag=";face09";
		}else if(tagName.equals("prettiness")){
			faceTag=";face10";
		}else if(tagName.equals("question")){
			faceTag=";face11";
		}else if(tagName.equals("confused")){
			faceTag=";face12";
		}else if(tagName.equals("anger")){
			faceTag=";face13";
		}else if(tagName.equals("burn")){
			faceTag=";face14";
		}else if(tagName.equals("spook")){
			faceTag=";face15";
		}else if(tagName.equals("startle")){
			faceTag=";face16";
		}else if(tagName.equals("surprise")){
			faceTag=";face17";
		}else if(tagName.equals("sweat")){
			faceTag=";face18";
		}else if(tagName.equals("thirst")){
			faceTag=";face19";
		}else if(tagName.equals("vomit")){
			faceTag=";face20";
		}
		return faceTag;
	}
	
	/**
	 * 获取图片资源名称
	 * @param faceTag
	 * @return
	 */
	public static String getTagFromFaceTag(String faceTag){
		String tagName=null;
		// Inverse of getFaceTagFromTag: anything outside ;face01 to ;face20 returns null.
		if(faceTag.equals(";face01")){
			tagName="smile";
		}else if(faceTag.equals(";face02")){
			tagName="shout";
		}else if(faceTag.equals(";face03")){
			tagName="slobber";
		}else if(faceTag.equals(";face04")){
			tagName="cool";
		}else if(faceTag.equals(";face05")){
			tagName="cry";
		}else if(faceTag.equals(";face06")){
			tagName="fire";
		}else if(faceTag.equals(";face07")){
			tagName="grimace";
		}else if(faceTag.equals(";face08")){
			tagName="love";
		}else if(faceTag.equals(";face09")){
			tagName="miao";
		}else if(faceTag.equals(";face10")){
			tagName="prettiness";
		}else if(faceTag.equals(";face11")){
			tagName="question";
		}else if(faceTag.equals(";face12")){
			tagName="confused";
		}else if(faceTag.equals(";face13")){
			tagName="anger";
		}else if(faceTag.equals(";face14")){
			tagName="burn";
		}else if(faceTag.equals(";face15")){
			tagName="spook";
		}else if(faceTag.equals(";face16")){
			tagName="startle";
		}else if(faceTag.equals(";face17")){
			tagName="surprise";
		}else if(faceTag.equals(";face18")){
			tagName="sweat";
		}else if(faceTag.equals(";face19")){
			tagName="thirst";
		}else if(faceTag.equals(";face20")){
			tagName="vomit";
		}
		return tagName;
	}
	
	/**
	 * 找到表情开始位置
	 * @param expression
	 * @return
	 */
	public static int findExpression(String expression,int startIndex){
		// Returns the index within expression of the first ;face followed by two digits forming 01
		// to 20, searching from startIndex, or -1 when there is none.
		int index=-1;
		String subExpression=expression.substring(startIndex);
		int eLength=subExpression.length();
		String faceTag="face";
		int lengthTag=faceTag.length();
		int i=0;
		while(i<=eLength-1){
			// i counts within subExpression, and startIndex is added back only when a match is
			// found.
			i=subExpression.indexOf(";"+faceTag, i);
			if(i==-1)
				break;
			if(i+5>eLength-1)
				break;
			// j is the first digit's index: for ab;face07x, ';' is at 2 and j is 7, so the digits
			// read are 0 and 7.
			int j=i+lengthTag+1;
			if(j+1<=eLength-1){
				String number1=subExpression.substring(j, j+1);
				String number2=subExpression.substring(j+1, j+2);
				int n1=0;
				int n2=0;
				try{
					n1=Integer.parseInt(number1);
					n2=Integer.parseInt(number2);
				}catch(NumberFormatException ee){
					// A non-digit after ;face skips six characters and the scan continues.
					i=i+6;
					continue;
				}
				// Accepts 01-09, 10-19 and 20. For ;face21, n1 is 2 and n2 is 1, so the tag is
				// passed over, and 00 is rejected by the inner test.
				if((n1==0||n1==1||(n1==2&&n2==0))&&(n2>=0&&n2<=9)){
					if(!(n1==0&&n2==0)){
						index=i+startIndex;
						break;
					}
				}
			}else{
				break;
			}
			i=i+6;
		}
		return index;
	}
	
	
	/**
	 * 设置带表情的TextView
	 * @param textView
	 * @param cont
	 */
	public static void setTextViewExpression(Context context,TextView textView,String cont){
		// Clears the view first, so a null cont leaves it empty.
		textView.setText("");
		if(cont==null){
			return;
		}
		int index=0;
		int length=cont.length();
		StringBuffer buffer=new StringBuffer();
		while(index<=length-1){
			int nextIndex=findExpression(cont,index);
			if(nextIndex==-1){
				textView.append(cont.substring(index));
				break;
			}
			if(nextIndex>index){
				String sub_str=cont.substring(index, nextIndex);
				textView.append(sub_str);
			}
			// A match is always seven characters because findExpression checked that both digits
			// exist.
			String faceTag=cont.subSequence(nextIndex, nextIndex+7).toString();
			String tagName=CommonUtil.getTagFromFaceTag(faceTag);
			int expressionId=ImageUtil.getResourceIdFromDrawableName(tagName);
			// If no drawable is found, the method returns and the text after this tag is not
			// appended.
			if(expressionId==0)
				return;
			BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inSampleSize = 3;
            Bitmap facebitmap = BitmapFactory.decodeResource(context.getResources(), expressionId, options);
            // The span covers the tag's own characters, so the view's text still holds the ;faceNN
            // string under the image.
            SpannableString spannableString = new SpannableString(faceTag);
            ImageSpan imageSpan = new ImageSpan(facebitmap);	
            spannableString.setSpan(imageSpan, 0, faceTag.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(spannableString);
			index=nextIndex+7;
		}
	}

	
	/** 
	  *根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	  */  
	public static int dip2px(Context context, float dpValue) {  
		final float scale = context.getResources().getDisplayMetrics().density;  
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5,
		// then 5.0, then 5.
		return (int) (dpValue * scale + 0.5f);  
	}  
}
