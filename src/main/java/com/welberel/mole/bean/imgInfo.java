/*
 * Serializable record of one image: its file name, web and server paths, a server_need string, two
 * Boolean flags that start false, and an optional bitmap. The bitmap is transient, so Java
 * serialization leaves it out and a deserialized copy holds null there.
 */
package com.welberel.mole.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class imgInfo implements Serializable{
   /**
    * Lives only in memory and must be set again after deserialization.
    */
   private transient Bitmap mBitmap ;
   public Bitmap getmBitmap() {
	return mBitmap;
}
public void setmBitmap(Bitmap mBitmap) {
	this.mBitmap = mBitmap;
}
public Boolean getIsChcek() {
	return isChcek;
}
public void setIsChcek(Boolean isChcek) {
	this.isChcek = isChcek;
}
public Boolean getIsadd() {
	return isadd;
}
public void setIsadd(Boolean isadd) {
	this.isadd = isadd;
}
private String file_name;
   private String file_path_on_web;
   private String file_path_on_server;
   private String server_need;
   private Boolean isChcek = false;
   private Boolean isadd = false;
public String getFile_name() {
	return file_name;
}
public void setFile_name(String file_name) {
	this.file_name = file_name;
}
public String getFile_path_on_web() {
	return file_path_on_web;
}
public void setFile_path_on_web(String file_path_on_web) {
	this.file_path_on_web = file_path_on_web;
}
public String getFile_path_on_server() {
	return file_path_on_server;
}
public void setFile_path_on_server(String file_path_on_server) {
	this.file_path_on_server = file_path_on_server;
}
public String getServer_need() {
	return server_need;
}
public void setServer_need(String server_need) {
	this.server_need = server_need;
}
}
