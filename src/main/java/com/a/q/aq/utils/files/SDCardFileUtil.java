/*
 * Static helpers for storage on Android: one checks that external storage is mounted, one reads a
 * raw resource named through AQUniR into one string, and one checks for a file at a path under the
 * external storage root.
 */
package com.a.q.aq.utils.files;

import android.content.Context;
import android.os.Environment;

import com.a.q.aq.utils.AQUniR;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * SD卡文件操作
 *
 */
public class SDCardFileUtil {

	/**
	 * 判断是否存在SD卡
	 * @return
	 */
	public static boolean isSdCardExist(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 从raw获取文件
	 * @param context
	 * @return
	 */
	public static String getFromRaw(Context context,String rawname){  
		InputStreamReader inputReader = null;      
		BufferedReader bufReader = null;
		try {
			inputReader = new InputStreamReader( context.getResources().openRawResource(AQUniR.getRawId(rawname)) );
			String line = "";
			StringBuffer response = new StringBuffer();
			bufReader = new BufferedReader(inputReader);
			// readLine strips line endings and each line gets "\n" back, so a resource with lines
			// a and b returns "a\nb\n" whether or not the source ends in a newline.
			while ((line = bufReader.readLine()) != null) {
				response.append(line);
				response.append("\n");
			}
			return response.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while opening or reading returns null rather than partial text, so
			// callers must handle null.
			return null;
		}finally{
			// The finally block passes both readers to CloseUtils, so they are handled on the
			// success path and on the failure path alike.
			CloseUtils.close(bufReader);
			CloseUtils.close(inputReader);
		}
	}
	
	/**
	 * 判断SD卡中文件是否存在
	 */
	public static boolean isFileExitInSdCard(String fileName){
		File file = new File(Environment.getExternalStorageDirectory(), fileName);  
		boolean fileExit = false;
		if (file.exists()) {  
			fileExit = true;
		}
		return fileExit;
	}

}
