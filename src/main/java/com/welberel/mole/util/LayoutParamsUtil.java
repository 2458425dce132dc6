/*
 * Scales fixed home-screen tile heights, designed for a 480-pixel-wide screen, to
 * Constants.SCREEN_WIDTH so the tiles keep their proportions on any width.
 */
package com.welberel.mole.util;

import com.welberel.mole.common.Constants;

public class LayoutParamsUtil {
	private static int defaultScreenWidth=480;
	private static int homeTopHeight=147;
	private static int homeCenterHeight=178;
	private static int homeBottomHeight=147;

	private static int homeTopLeftWidth=255;
	private static int homeTopRightWidth=223;
	private static int homeCenterLeftWidth=214;
	private static int homeCenterRightWidth=264;
	private static int homeButtomLeftWidth=289;
	private static int homeButtomRightWidth=189;
	
	/**
	 * 根据宽度比例求高
	 * @param originalWidth 原始宽度
	 * @param originalHeight 原始高度
	 */
	private static int getHeight(int originalWidth,int originalHeight){
		// Only the height and the screen width are used, and originalWidth is ignored, so both
		// tiles in a row get the same height. With SCREEN_WIDTH 720 the scale is 1.5, and 147
		// becomes 220 after truncation.
		float scale=Constants.SCREEN_WIDTH*1.0f/defaultScreenWidth;
		return (int)(originalHeight*scale);
	}
	
	public static int getTopLeftHeight(){
		return getHeight(homeTopLeftWidth, homeTopHeight);
	}
	
	public static int getTopRightHeight(){
		return getHeight(homeTopRightWidth, homeTopHeight);
	}
	
	public static int getCenterLeftHeight(){
		return getHeight(homeCenterLeftWidth, homeCenterHeight);
	}
	
	public static int getCenterRightHeight(){
		return getHeight(homeCenterRightWidth, homeCenterHeight);
	}
	
	public static int getBottomLeftHeight(){
		return getHeight(homeButtomLeftWidth, homeBottomHeight);
	}
	
	public static int getBottomRightHeight(){
		return getHeight(homeButtomRightWidth, homeBottomHeight);
	}
}
