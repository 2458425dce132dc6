/*
 * Downloads the APK named in the starting intent on a worker thread and shows its progress in a
 * notification. When the download ends, the file goes to the system installer only if its package
 * name and signatures match the running app. onStart resets progress and starts a NetThread, which
 * runs downLoadFile. After each chunk, downLoadFile posts message 0 so the main-thread handler can
 * redraw the bar from the shared progress and fileLength fields. At the end it posts message 1
 * with the file, and the handler removes the notification and calls openFile.
 */
package com.welberel.mole.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welberel.mole.R;
import com.welberel.mole.common.Constants;
import com.welberel.mole.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class versionService extends Service{
	
	private String url; 		//接收下载路径
	private NotificationManager manager;
	/**
	 * Bytes written so far by the current download. The worker thread writes it and the main
	 * thread reads it when redrawing. It is reset to 0 on each start so a new download does not
	 * add to the old count.
	 */
	private int progress=0;
	/**
	 * Content length reported by the server, used as the progress bar maximum. It stays 0 until a
	 * response below 400 arrives, and HttpURLConnection gives -1 when the server sends no length.
	 */
	private int fileLength=0;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("Tag", "onCreate-------------");
		manager = (NotificationManager) this.getSystemService(Service.NOTIFICATION_SERVICE);
	
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("Tag", "onStart-------------"+intent);
		// A null intent starts no download.
		if(intent!=null){
			progress=0;
			url=intent.getStringExtra("downloadUrl");
			// Each start spawns its own thread, so overlapping starts share the url, progress and
			// fileLength fields.
			new Thread(new NetThread()).start();
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	class NetThread implements Runnable{
		public void run() {
			Log.i("Tag", "url--------------"+versionService.this.url);
			// The file is posted even when the download failed, because downLoadFile returns the
			// File object in every case. openFile filters out unusable files.
			File file = downLoadFile(url);	//下载文件
			Message msg = new Message();
			msg.what=1;
			msg.obj=file;
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * Built while the service is constructed, so it binds to the main thread's looper. This is how
	 * worker-thread messages reach the notification and the install call.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:		//显示并更新下载通知的进度
				showDownloadDialog();
				break;
			case 1:		//下载结束后，自动打开应用安装APK
				// 12 is the id showDownloadDialog posts under, so this removes the progress
				// notification.
				manager.cancel(12);
				File file=(File)msg.obj;
				openFile(file);			//下载后自动安装应用
			break;
			}
		}
	};
	
	/**
	 * Builds a new notification on every call and posts it under id 12, so each call replaces the
	 * previous one.
	 */
	private void showDownloadDialog(){
		//通知
		Notification notification = new Notification(
				android.R.drawable.stat_sys_download,"鼹鼠识货最新版本开始下载", System.currentTimeMillis());
		notification.icon=R.drawable.icon;
		
        RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.app_update);
        // With fileLength 2000000 and progress 40960 after one full read, the bar shows about 2
        // percent.
        contentView.setProgressBar(R.id.pb, fileLength,
                               progress, false);		//更新下载进度
        contentView.setTextViewText(R.id.pb_tv, "正在下载最新版本");
        
        notification.contentView = contentView;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        manager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        manager.notify(12, notification);					
	}
	
	
	/**
	 * 安装应用  
	 * @param file
	 */
	private void openFile(File file){
		// A file that fails the check is dropped without any prompt or message.
		if(!isSignedAsThisApp(file)){
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), 
			"application/vnd.android.package-archive");
		startActivity(intent);	//在Service中启动Activity必须加上FLAG_ACTIVITY_NEW_TASK,
								//否则会抛出 android.util.AndroidRuntimeException
	}
	
	/**
	 * 校验下载的APK与当前应用包名及签名一致
	 * @param file
	 */
	private boolean isSignedAsThisApp(File file){
		// Rejects a path that does not exist or is a directory.
		if(file==null||!file.isFile()){
			return false;
		}
		try {
			PackageManager pm = getPackageManager();
			// Reads the archive's package name and signatures without installing it. An archive
			// the platform cannot parse yields null here.
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if(archive==null||archive.signatures==null||!getPackageName().equals(archive.packageName)){
				return false;
			}
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element, so the archive must carry the same
			// signatures in the same order as the installed app.
			return own.signatures!=null&&Arrays.equals(archive.signatures, own.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 从服务器中下载文件  
	 * @param httpUrl 链接路径
	 */
	protected File downLoadFile(String httpUrl){
		// 设置存放apk文件的路径
		final String fileName= System.currentTimeMillis() + "update.apk";
		String apkPath;
		//SD卡已挂载则保存在SD卡上，否则保存到data目录中
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {   
			apkPath = Constants.APK_SD_PATH;
		} else {   
			apkPath = Constants.APK_DATA_PATH;
		}
		// Downloads go into an app subdirectory. An existing one is passed to FileUtil.delectDirs
		// first, and a missing one is created.
		File f = new File(apkPath+File.separator+"app");
		if(!f.exists()){
			f.mkdirs();
		}else{
			FileUtil.delectDirs(apkPath+File.separator+"app");
		}
		// The millisecond time prefix gives each download its own file name ending in update.apk.
		File file=new File(apkPath+File.separator+"app"+File.separator+fileName);
		URL url = null;
		try {
			url = new URL(httpUrl);
			try {
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				InputStream inputStream;
				inputStream = conn.getInputStream();
				FileOutputStream outStream = new FileOutputStream(file);
				byte[] buffer = new byte[40*1024];
				// 循环条件中的计数不会增加，循环只在读取结束时退出
				double readSum = 0;

				int readLen = 0;
				conn.connect();
				// A code of 400 or above skips the read loop and leaves the file created above
				// empty.
				if (conn.getResponseCode() >= 400) {
					Toast.makeText(this, "响应码：400，请求出错", Toast.LENGTH_LONG).show(); 
				} else {
					fileLength=conn.getContentLength();
					// Shows the notification at zero before the first chunk arrives.
					handler.sendEmptyMessage(0);//显示下载通知
					while(readSum<=100){
						try {   
							// The 50 ms pause between reads also throttles throughput: at 40 KB
							// per read it is capped near 800 KB per second.
							Thread.sleep(50);   
						} catch (InterruptedException e) {   
							e.printStackTrace();   
						}
						if(inputStream==null){
							break;
						}
						// read returns -1 at end of stream, which reaches the else branch and ends
						// the loop.
						readLen = inputStream.read(buffer);
						
						if(readLen>0){
							outStream.write(buffer,0, readLen);
							progress+=readLen;	//更新下载进度
							handler.sendEmptyMessage(0);
						}else{
							//读取结束
							break;
						}
					}
				}
				conn.disconnect();
				outStream.close();
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		// Returned whether or not anything was written. The caller judges the file by inspecting
		// it.
		return file;
	}

}
