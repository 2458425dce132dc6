/*
 * Downloads a URL to a file in the directory given by path, named after the URL's last path
 * segment, and reports progress to a Handler. After each chunk it sends what=0 with arg1 holding
 * the bytes received so far and arg2 the content length, which HttpURLConnection gives as -1 when
 * unknown. A malformed URL or an I/O error sends what=1.
 */
package com.welberel.mole.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class RandThread extends Thread {
	private Handler hand;
	private String mHttpUrl;
	private String filePath;
	private Context context;

	public RandThread(Context mContext, String mHttpUrl,Handler handler,String path) {
		this.mHttpUrl=mHttpUrl;
		this.hand=handler;
		this.filePath=path;
		this.context = mContext;
	}
	
	/**
	 * Leaves context null. run() works without it.
	 */
	public RandThread(String mHttpUrl,Handler handler,String path) {
		this.mHttpUrl=mHttpUrl;
		this.hand=handler;
		this.filePath=path;
	}

	@Override
	public void run() {
		try {
			URL url = new URL(mHttpUrl);
			Log.i("Tag", mHttpUrl);
			
			HttpURLConnection httpc = (HttpURLConnection) url.openConnection();
			httpc.setConnectTimeout(1000 * 60);
			httpc.connect();

			InputStream istream = httpc.getInputStream();
			
			File fileDir = new File(filePath);
			
			if(!fileDir.exists()){
				// mkdir creates only the last directory level, so the parent must already exist.
				fileDir.mkdir();
			}
			// 获取文件名字
			File file = new File(filePath + "/"+ mHttpUrl.substring(mHttpUrl.lastIndexOf("/") + 1, mHttpUrl.length()));
			
			if(!file.exists()){
				file.createNewFile();
			}
			// FileOutputStream truncates an existing file, so a repeat download overwrites it.
			OutputStream output = new FileOutputStream(file);
			byte buffer[] = new byte[1024 * 50];
			int receivedSize=0,len=0;
			while ((len = istream.read(buffer)) != -1) {
				
				output.write(buffer, 0, len);
				receivedSize=receivedSize+len;
				//android的消息机制，不能在子线程中进行UI操作，采用消息处理机制，
				Message msg=new Message();
				msg.what=0;
				msg.arg1=receivedSize;
				msg.arg2=httpc.getContentLength();
				hand.sendMessage(msg);
	
				// Pauses 50 ms after each read of up to 50 KB, which slows both the download and
				// the stream of progress messages.
				sleep(50);
			}
			output.flush();
			output.close();
			istream.close();
		
		}catch (MalformedURLException e) {
			e.printStackTrace();
			Log.i("Tag","1111111111111111111");
			try{
				Message msg=new Message();
				msg.what=1;
				hand.sendMessage(msg);
				sleep(300);
				
			}catch (InterruptedException e1) {
			 
				e1.printStackTrace();
			}
			
		} 
		catch (IOException e) {
			e.printStackTrace();
			Log.i("Tag","222222222222222222"+e.toString());
			try{
				Message msg=new Message();
				msg.what=1;
				hand.sendMessage(msg);
				sleep(300);
				
			}catch (InterruptedException e1) {
			 
				e1.printStackTrace();
			}
		}catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
