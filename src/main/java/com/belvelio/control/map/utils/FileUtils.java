/*
 * Stores map text in the app's private files directory, reads it back, and reads and writes a few
 * values in the "robotMap" shared preferences. saveMap overwrites a file and saveSlaveMap appends
 * to one; both add ".txt" to the given name. readFileData and cleanFiles use the exact name given,
 * so callers must include ".txt" to read or delete what was saved. A failed write shows only as a
 * false return, and a failed read returns an empty string.
 */
package com.belvelio.control.map.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class FileUtils {
	/**
	 * Shared by all callers and reset at the start of each isExistFile call.
	 */
	private static boolean isExist = false;
	private static String TAG = FileUtils.class.getSimpleName();

	/**
	 * 将内容存到internal storage中
	 */
	public static boolean saveMap(Context context, String fileName,
			String mapData) {
		boolean isResult = false;
		FileOutputStream outStream;
		try {
			// MODE_PRIVATE truncates any existing file, so afterwards the file holds only this
			// call's data.
			outStream = context.openFileOutput(fileName+".txt", Context.MODE_PRIVATE);

			outStream.write(mapData.getBytes());
			outStream.close();
			isResult = true;
			Log.i(TAG, "Success");
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return isResult;
	}
	public static boolean saveSlaveMap(Context context, String fileName,
			String mapData) {
		boolean isResult = false;
		FileOutputStream outStream;
		try {
			// MODE_APPEND writes at the end and creates the file if it is absent, so successive
			// calls add up in one file.
			outStream = context.openFileOutput(fileName+".txt", Context.MODE_APPEND);

			outStream.write(mapData.getBytes());
			outStream.close();
			isResult = true;
			Log.i(TAG, "Success");
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return isResult;
	}

	/**
	 * clean the file
	 */
	public static void cleanFiles(Context context, String fileName) {

		File filesDir = context.getFilesDir();
		deleteFilesByDirectory(filesDir, fileName);
	}

	/**
	 * delete the file
	 */
	private static void deleteFilesByDirectory(File directory, String fileName) {
		if (directory == null || !directory.exists() || !directory.isDirectory()) {
			return;
		}

		// Stops at the first exact name match; subdirectories are not searched.
		for (File item : directory.listFiles()) {
			if (item.getName().equals(fileName)) {
				item.delete();
				return;
			}
		}
	}

	/**
	 * 判断文件是否存在
	 */
	public static boolean isExistFile(File directory) {

		isExist = false;
		if (directory == null || !directory.exists()
				|| !directory.isDirectory()) {
			return isExist;
		}

		for (File item : directory.listFiles()) {
			// Looks only for the fixed name "RobotMap.txt", which is what saveMap writes when
			// given "RobotMap".
			if (item.getName().equals("RobotMap.txt")) {
				isExist = true;
				return isExist;
			}
		}
		return isExist;
	}

	public static String readFileData(Context context, String fileName) {
		String res = "";
		try {
			FileInputStream fin = context.openFileInput(fileName);
			// The buffer is sized from available(), and its bytes are decoded as UTF-8 in one
			// step.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public static String getString(Context context, String key,
			String defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(
				"robotMap", Context.MODE_MULTI_PROCESS);
		return settings.getString(key, defaultValue);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(
				"robotMap", Context.MODE_MULTI_PROCESS);
		return settings.getInt(key, defaultValue);
	}

	public static boolean putUpdateMapStatus(Context context, boolean isStatus) {
		SharedPreferences settings = context.getSharedPreferences(
				"robotMap", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("updateMapStatus", isStatus);
		// commit() writes at once and reports success, and that result is returned to the caller.
		return editor.commit();
	}
	
	public static boolean putMapAbnormalStatus(Context context, String status) {
		SharedPreferences settings = context.getSharedPreferences(
				"robotMap", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("abnormalStatus", status);
		return editor.commit();
	}
}
