/*
 * Application singleton that holds app-wide state: the last selected tab, the ordered table from
 * face names to drawables used by the face picker, and a way to finish every open screen listed in
 * Constants.activityList. getInstance is set only when onCreate runs, so it returns null before
 * that.
 */
package com.welberel.mole;

import android.app.Activity;
import android.app.Application;

import com.welberel.mole.common.Constants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MoleApplication extends Application {

	/** 每页表情的个数，表情页的第 FACES_PER_PAGE 格是删除键 */
	public static int FACES_PER_PAGE = 20;

	private static MoleApplication instance;

	/**
	 * Stays -1 until setLastTab is first called, meaning no tab has been recorded.
	 */
	private int lastTab = -1;

	/**
	 * A LinkedHashMap keeps insertion order, so values() yields the drawables in the order they
	 * are put below. FaceAdapter turns that order into page cells, so reordering the entries moves
	 * faces between cells.
	 */
	private Map<String, Integer> faceMap = new LinkedHashMap<String, Integer>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MoleApplication getInstance() {
		return instance;
	}

	public int getLastTab() {
		return lastTab;
	}

	public void setLastTab(int lastTab) {
		this.lastTab = lastTab;
	}

	/** 表情名（如 [微笑]）到图片的对照，按固定顺序排列；图片与 CommonUtil 的表情名（smile…vomit）相同 */
	public Map<String, Integer> getFaceMap() {
		// The map is filled on the first call, and later calls return the same map.
		if (faceMap.isEmpty()) {
			faceMap.put("[微笑]", R.drawable.smile);
			faceMap.put("[大叫]", R.drawable.shout);
			faceMap.put("[流口水]", R.drawable.slobber);
			faceMap.put("[酷]", R.drawable.cool);
			faceMap.put("[大哭]", R.drawable.cry);
			faceMap.put("[发火]", R.drawable.fire);
			faceMap.put("[鬼脸]", R.drawable.grimace);
			faceMap.put("[爱心]", R.drawable.love);
			faceMap.put("[喵]", R.drawable.miao);
			faceMap.put("[美]", R.drawable.prettiness);
			faceMap.put("[疑问]", R.drawable.question);
			faceMap.put("[困惑]", R.drawable.confused);
			faceMap.put("[生气]", R.drawable.anger);
			faceMap.put("[烧焦]", R.drawable.burn);
			faceMap.put("[吓]", R.drawable.spook);
			faceMap.put("[惊吓]", R.drawable.startle);
			faceMap.put("[惊讶]", R.drawable.surprise);
			faceMap.put("[流汗]", R.drawable.sweat);
			faceMap.put("[口渴]", R.drawable.thirst);
			faceMap.put("[吐]", R.drawable.vomit);
		}
		return faceMap;
	}

	/**
	 * 关闭所有打开的界面；all 为 false 时保留 activity 本身
	 */
	public void exit(Activity activity, boolean all) {
		// The loop runs over a copy, so changes to Constants.activityList cannot disturb it.
		for (Activity opened : new ArrayList<Activity>(Constants.activityList)) {
			if (all || opened != activity) {
				opened.finish();
			}
		}
	}
}
