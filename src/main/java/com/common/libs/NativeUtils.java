/*
 * Static helpers that read, write, check and create files under the external storage root, and
 * delete entries from the current activity's cache directory. Every storage method first asks
 * getSystemStorage for the root and joins the given relative name to it with "/". When storage is
 * not mounted they do nothing or return null, except checkFileExist, which returns true. The cache
 * methods get the activity from DeviceWrapper and return early when it is null.
 */
package com.common.libs;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class NativeUtils {
	public static boolean logDebug = true;
	public static String exAssetsPath = "";
	
	
	static ArrayList<String> filesList = new ArrayList<String>();
	/**
	 * Returns the absolute external storage path only when its state is MEDIA_MOUNTED, otherwise
	 * null; every storage helper below checks for that null before building a path.
	 */
	public static String getSystemStorage()
	{
		String sdCardPath = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// 获取存储卡的目录
			File sdcardDir = Environment.getExternalStorageDirectory();
			sdCardPath = sdcardDir.getAbsolutePath();

		}
		return sdCardPath;
	}

	/**
	 * Adds the name of each direct subdirectory of rootFile to the shared static filesList and
	 * ignores plain files. The list is not cleared, so each call appends to names from earlier
	 * calls, and scanning the same root twice adds duplicates.
	 */
	public static void checkFistRoot(File rootFile) {
		if (rootFile.isDirectory()) {
			File[] files = rootFile.listFiles();

			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.isDirectory()) {
					filesList.add(file.getName());
				}
			}
		}
	}

	public static void write(String fileName, String writestr) {
		String sdCardPath = getSystemStorage();
		if (sdCardPath == null)
			return;

		fileName = sdCardPath + "/" + fileName;
		// FileWriter without the append flag truncates any existing file, so each call replaces
		// the whole content. An IOException is swallowed and the caller gets no signal.
		try (BufferedWriter output = new BufferedWriter(new FileWriter(new File(fileName)))) {

			output.write(writestr);
		} catch (IOException ioe) {

		}
	}

	public static String read(String fileName) {
		String sdCardPath = getSystemStorage();
		if (sdCardPath == null)
			return null;

		fileName = sdCardPath + "/" + fileName;
		StringBuffer buffer = new StringBuffer();
		try (BufferedReader br = new BufferedReader(new FileReader(new File(fileName)))) {
			String temp = "";

			// readLine drops line terminators and nothing is added back, so a file holding "a\nb"
			// is returned as "ab". A missing or unreadable file yields the empty string, not null.
			while ((temp = br.readLine()) != null) {
				buffer.append(temp);
			}
		} catch (IOException ioe) {

		}
		return buffer.toString();
	}

	public static boolean checkFileExist(String fileName) {
		String sdCardPath = getSystemStorage();
		if (sdCardPath == null)
			return true;
		fileName = sdCardPath + "/" + fileName;
		File file = new File(fileName);
		if (!file.exists()) {
			return false;
		} else {
			return true;
		}
	}

	public static void createFolder(String path, String name) {
		String sdCardPath = getSystemStorage();
		if (sdCardPath == null)
			return;
		File file = new File(sdCardPath + "/" + path + "/" + name);
		file.mkdirs();
	}

	public static void clearCache(String path) {

		if(DeviceWrapper.getActivity() == null)
		{
			return;
		}
		
		try {

		
			
			 File parent =  DeviceWrapper.getActivity().getCacheDir();
			
			 if (parent == null || !parent.exists() || !parent.isDirectory()) {
				 return ;
			 }

			// only the first matching cache entry is deleted
			for (File child : parent.listFiles()) {
				// An exact name match is checked first. Otherwise a child is deleted when its name
				// is any substring of path, so path "img/a.png" matches a child named "img".
				if(path.equals(child.getName()))
				{
					child.delete();
					return;
				}else if(path.contains(child.getName()))
				{
					child.delete();
					return;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static void clearAllCache(){
		
		if(DeviceWrapper.getActivity() == null)
		{
			return;
		}

		try {

		
			 File parent =   DeviceWrapper.getActivity().getCacheDir();
			 if (parent == null || !parent.exists() || !parent.isDirectory()) {
				 return ;
			 }
			 // Deletes each top-level entry with a single delete() call and does not recurse into
			 // subdirectories.
			 for (File child : parent.listFiles()) {
				 child.delete();
			 }
	

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
