/*
 * Produces lowercase hexadecimal MD5 digests of a file's contents or of a UTF-8 string. It returns
 * null instead of throwing when hashing or reading fails.
 */
package com.welberel.mole.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Encode {

	/**
	 * * 对文件全文生成MD5摘要
	 * @param file 要加密的文件
	 * @return MD5摘要码
	 */
	public static String getMD5(File file){
		MessageDigest digest=null;
		FileInputStream in=null;
		byte buffer[]=new byte[2048];
		int len;
		try {
			digest=MessageDigest.getInstance("MD5");
			in=new FileInputStream(file);
			// Streams the file in 2 KB chunks so it is never held in memory whole. A missing or
			// unreadable file is caught below and yields null.
			while((len=in.read(buffer))!=-1){
				digest.update(buffer,0,len);
			}
			byte[] bytes=digest.digest();
			return byteToHexStringSingle(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(in!=null){
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * * 对字符串生成MD5摘要
	 * @param str 要加密的字符串
	 * @return MD5摘要码
	 */
	public static String getMD5(String str){
		MessageDigest digest=null;
		try{
			digest=MessageDigest.getInstance("MD5");
			// Encodes as UTF-8 explicitly, so non-ASCII text hashes the same whatever the device's
			// default charset.
			byte[] bytes=digest.digest(str.getBytes("utf-8"));
			return byteToHexStringSingle(bytes);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	* 字节数组转16进制字符串
	* @param byteArray 字节数组
	* @return 16进制字符串 
	*/
	public static String byteToHexStringSingle(byte[] byteArray) {
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Bytes 0 to 15 give a single hex digit and get a leading zero, which keeps a 16-byte
			// digest at 32 characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString();
	}
	
	public static void main(String[] args){
		
	}
}
