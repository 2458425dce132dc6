/*
 * Empties a directory tree recursively while keeping the top directory.
 */
package com.welberel.mole.util;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 删除目录里的所有文件和子目录，目录本身保留
	 */
	public static void delectDirs(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Subdirectories are emptied first because File.delete only removes empty directories.
			if (file.isDirectory()) {
				delectDirs(file.getAbsolutePath());
			}
			file.delete();
		}
	}
}
