package com.huawei.ability.filemanager;

import com.huawei.ability.config.DataHandler;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * 文件管理器 需要文件权限
 */
public class FileBrowserManager {
	/** 文件管理器日志TAG */
	private static final String TAG = "FileBrowserManager";

	/** 文件类型 音频 */
	public static final int FILE_AUDIO = 0;

	/** 文件类型 视频 */
	public static final int FILE_VIDEO = 1;

	/** 根目录 */
	public static final String MEGA_ROOT = "/";

	/** 查询到的内容 */
	private static Vector vector = null;

	/** 查询到的目录数 */
	private static int dirNum = 0;

	/**
	 * 检查目录或文件的写权限，不存在返回false
	 * @param path 目录全路径
	 * @return 是否有写权限
	 */
	public static boolean canWrite(String path) {
		FileConnection filecon = null;
		boolean isWrite = false;// 设置可写返回值默认为false
		if (!path.startsWith("file://")) {
			path = "file:///" + path;
		}
		try {
			filecon = (FileConnection) Connector.open(path);
			if (filecon.exists()) {
				// A missing target leaves isWrite false, so a nonexistent path and a read-only one
				// give the same answer.
				isWrite = filecon.canWrite(); // 看是否可写此文件
			}
			filecon.close();
		} catch (IOException e) {
			// If opening or querying fails, the connection is closed quietly and false is
			// returned.
			try {
				if (filecon != null) {
					filecon.close();
				}

			} catch (IOException ex) {
			}
		}
		return isWrite;
	}

	/**
	 * 关闭文件连接
	 * 
	 * @param conn 文件连接
	 */
	public static void closeFileConnection(Connection conn) {
		// Null-tolerant close that swallows IOException; deleteDirPath uses it for both its entry
		// and directory connections.
		if (conn != null) {
			try {
				conn.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 删除目录下所有文件
	 * 
	 * @param path 目录名
	 */
	public static void deleteDirPath(String path) {
		FileConnection fileConn= null;
		String oldName = "";
		try {
			fileConn = (FileConnection) Connector.open(path, Connector.READ_WRITE);
			if (fileConn.exists()) {
				// Only the direct entries are visited, and the directory itself is not removed.
				final Enumeration enumeration = fileConn.list();
				while (enumeration.hasMoreElements()) {
					oldName = (String) enumeration.nextElement();
					FileConnection entryConn = (FileConnection) Connector.open(path + oldName, Connector.READ_WRITE);
					if (entryConn.exists()) {
						try {
							// A failed delete is swallowed so the loop moves on to the next entry.
							entryConn.delete();
						} catch (final Exception e) {
						}
					}
					FileBrowserManager.closeFileConnection(entryConn);
				}
			}
		} catch (IOException e) {
		} finally {
			FileBrowserManager.closeFileConnection(fileConn);
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param fullFilename 文件路径
	 * @return 是否删除成功
	 */
	public static boolean deleteFile(String fullFilename) {
		boolean deleteOk = false;
		if (fullFilename.startsWith("file:///")) {
			fullFilename = fullFilename.substring(8);// 处理文件路径
		}
		FileConnection file = null;
		try {
			file = (FileConnection) Connector.open(DataHandler.pathPrefixRead + fullFilename);
			// A missing file returns false, the same as a failed delete; deleteOk turns true only
			// after delete and close both succeed.
			if (file.exists()) {
				file.delete();
				file.close();
				deleteOk = true;
			}
		} catch (SecurityException e) {
			deleteOk = false;
		} catch (IOException e) {
			deleteOk = false;
		} catch (Exception e) {
			deleteOk = false;
			e.printStackTrace();
		} finally {
			try {
				if (file != null) {
					file.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return deleteOk;
	}

	/**
	 * 从路径中得到驱动名称
	 * 
	 * @param path
	 *            以"/"结尾的目录路径
	 * @return 驱动名称
	 */
	private static String getDriver(String path) {
		if (path.startsWith("file:///")) {
			path = path.substring(8);
		}
		return path.substring(0, path.indexOf('/') + 1); // 得到目录所在的驱动名
	}

	/**
	 * 获得文件目录的上级目录
	 * 
	 * @param path 以"/"结尾的目录路径
	 * @return 上级目录
	 */
	public static String getFatherPath(String path) {
		String father = null;// 上级目录名
		// For a directory path the trailing "/" is dropped, the path is cut at the new last "/"
		// and a "/" is re-added: "e:/a/b/" gives "e:/a" and then "e:/a/".
		if (path.endsWith("/")) {
			father = path.substring(0, path.lastIndexOf('/'));
			int index = father.lastIndexOf('/');
			String str = "";// 用于存放最后一个"/"前面的所有字符
			// With no "/" left the parent is the root: "e:/" becomes "e:", str stays "" and the
			// result is "/", the MEGA_ROOT value that makeDir stops at.
			if (index != -1) {
				str = father.substring(0, index);
			}
			// 得到上级目录
			father = str + "/";

		} else {
			// For a file path the result is the text up to and including the last "/", so
			// "e:/a/x.txt" gives "e:/a/".
			father = path.substring(0, path.lastIndexOf('/') + 1);
		}
		return father; // 返回文件目录的上级目录路径
	}

	/**
	 * 获得目录路径字符串中的文件名称
	 * 
	 * @param path 目录路径
	 * @return 文件名称,如果path为目录则返回null
	 */
	public static String getFileName(String path) {
		String title = null;
		if (!path.endsWith("/")) { // 如果是文件
			// Takes the text after the last "/"; a path with no "/" is returned whole, since
			// lastIndexOf gives -1.
			title = path.substring(path.lastIndexOf('/') + 1);
		}
		return title;
	}

	/**
	 * 获得URL字符串中文件的后缀字符串(文件后缀)
	 * 
	 * @param filename
	 *            URL字符串中文件名
	 * @return 文件名后缀名，如果无法得到文件名返回""
	 */
	public static String getFileSuffix(String filename) {
		String fileSuffix = null;
		if (filename == null) {
			fileSuffix = "";
		} else {
			int index = filename.lastIndexOf('.');
			if (index != -1) { // 如果有后缀的名字
				// Takes the text after the last ".", lowercased, so "Song.MP3" gives "mp3" and
				// "a.tar.gz" gives "gz"; a trailing "." gives "".
				fileSuffix = filename.substring(index + 1).toLowerCase(); // 对后缀名有大小写的问题
			} else {
				fileSuffix = "";
			}
		}
		return fileSuffix;
	}

	/**
	 * 获取指定路径中的目录(不包括文件)
	 * 
	 * @param path 目录路径
	 * @return 目录名称数组
	 */
	public static Vector getFiles(String path) {
		FileConnection fc = null;
		final Vector v = new Vector();
		Enumeration e;
		if (path.startsWith("file:///")) {
			path = path.substring(8);
		}
		// An empty path is treated as the root.
		if ("".equals(path)) {
			path = "/";
		}
		try {
			if ("/".equals(path)) {
				// At the root, the file-system roots (drives) are listed instead of a directory.
				e = FileSystemRegistry.listRoots();
			} else {
				fc = (FileConnection) Connector.open(
						DataHandler.pathPrefixRead + path);
				if (!fc.exists()) {
					// A nonexistent directory returns null, while errors below return the empty or
					// partly filled Vector.
					return null;
				}
				e = fc.list("*", true); // 获取所有文件和目录
			}
			while (e.hasMoreElements()) {
				String temp = (String) e.nextElement();
				// Directory names end in "/", so only subdirectories are kept; the hidden flag on
				// list also includes hidden entries.
				if (temp.endsWith("/")) {
					v.addElement(temp);
				}
			}
		} catch (SecurityException se) { // 权限出现错误，没有读权限
		} catch (Exception e1) {
		} finally {
			try {
				if (fc != null) {
					fc.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return v;
	}

	/**
	 * 是否为音频文件
	 * 
	 * @param filename 文件名称
	 * @return true 是,false 否
	 */
	public static boolean isAudioFile(String filename) {
		// getFileSuffix already lowercases, so the match is case-insensitive; a null name gives ""
		// and false.
		final String type = getFileSuffix(filename);
		if (type.toLowerCase().equals("mp3") || type.toLowerCase().equals("wma")
				|| type.toLowerCase().equals("wav") || type.toLowerCase().equals("aac")
				|| type.toLowerCase().equals("amr")) {
			return true;
		}
		return false;
	}

	/**
	 * 判断文件系统是否有指定的驱动名称
	 * 
	 * @param path 文件路径
	 * @return true 有,false 没有
	 */
	public static boolean isDriverExist(final String path) {
		if (path == null || "".equals(path)) {
			return false;
		}
		final String driver = getDriver(path);
		final Enumeration en = FileSystemRegistry.listRoots();
		while (en.hasMoreElements()) {
			// Drive names are compared exactly, so "e:/x/" matches only a root named "e:/".
			if (driver.equals(en.nextElement())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断路径是否存在
	 * 
	 * @param path
	 *            目录路径及文件路径如: file:///aa.txt 或 /aa.txt
	 * @return true 存在,false 不存在
	 */
	public static boolean isFileExist(String path) {
		if (path == null || "".equals(path)) {
			return false;
		}
		if (!path.startsWith("file:///")) {
			path = "file:///" + path; // 没有根路径加根路径
		}
		// The bare scheme names no root, so it is reported as not existing.
		if ("file:///".equals(path)) {
			return false;
		}
		FileConnection fc = null;
		try {
			fc = (FileConnection) Connector.open(path);
			if (fc.exists()) {
				return true;
			} else { // 不存在
				fc.close();
				// A nonexistent directory path gives false with no fallback search.
				if (path.endsWith("/")) {
					return false;
				}
				fc = (FileConnection) Connector.open(getFatherPath(path));
				final Enumeration e = fc.list("*", true); // 获取所有文件和目录
				String fileName = getFileName(path);
				while (e.hasMoreElements()) {
					String temp = (String) e.nextElement();
					// Any entry whose name starts with the requested name counts, so checking
					// "song" is true when "song.mp3" exists.
					if (temp.startsWith(fileName)) { // 如果有开头字符相同的文件或目录则认为存在
						fc.close();
						return true;
					}
				}
				return false;
			}
		} catch (Exception e1) {
			return false;
		} finally {
			try {
				if (fc != null) {
					fc.close();
				}
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * 根据已下载的文件名前缀，判断之前是否下载过本文件。
	 * 
	 * @param srcProductId 产品ID
	 * @param rename 下载时重命名
	 * @return 是否已下载
	 */
	public static boolean isFileHaveDownLoaded(String srcProductId, String rename) {
		boolean result = false;
		StringBuffer fileNameBuffer = new StringBuffer();
		fileNameBuffer.append(srcProductId);
		String fileType = "";
		// 获取媒体文件类型
		if (rename.indexOf('?') != -1) {
			// The extension comes from the text before any "?" query, so "a.mp3?x=1" gives ".mp3";
			// a name with no "." gives "". The expected name is then, e.g., "123" + ".mp3" =
			// "123.mp3".
			String temp = rename.substring(0, rename.indexOf('?'));
			fileType = temp.lastIndexOf('.') != -1 ? temp.substring(temp.lastIndexOf('.')) : "";
			fileNameBuffer.append(fileType);
		} else {
			fileType = rename.lastIndexOf('.') != -1 ? rename.substring(rename.lastIndexOf('.')) : "";
			fileNameBuffer.append(fileType);
		}
		FileConnection fc = null;
		try {
			// 获取本地下载文件列表
			fc = (FileConnection) Connector.open(DataHandler.workDirWrite
					+ DataHandler.basicInfo.downLoadPath, Connector.READ_WRITE);
			Enumeration e = fc.list("*", true); // 获取所有文件和目录
			while (e.hasMoreElements()) {
				String temp = (String) e.nextElement();
				// && binds tighter than ||, so a match is either the exact name or a name
				// containing both "123[" and "].mp3", e.g. "123[2].mp3".
				if (temp.equals(fileNameBuffer.toString()) // 与记录文件名相同
						|| (temp.indexOf(srcProductId + "[") != -1) // 与记录文件名去掉类型后
						&& (temp.indexOf("]" + fileType) != -1)) {
					result = true;
					break;
				}
			}
		} catch (IOException e) {
		} finally {
			try {
				if (fc != null) {
					fc.close();
				}
			} catch (Exception e1) {
			}
		}
		return result;
	}

	/**
	 * 看存储设备是否有足够的剩余空间
	 * 
	 * @param path
	 *            文件路径
	 * @param fileSize
	 *            需要检测的文件大小
	 * @return true 有效,false 无效
	 */
	public static boolean isHaveFreeMemory(final String path, final long fileSize) {
		FileConnection fc = null;
		boolean freeMemory = false;
		try {
			// 读操作
			fc = (FileConnection) Connector.open("file:///" + getDriver(path));
			// 要多留点空间
			long size = 10 * 1024;
			// Requires a 10 KB margin: for a 500000-byte file, availableSize must exceed 510240.
			if (fc.availableSize() > (fileSize + size)) { // 有足够的空间
				freeMemory = true;
			}

		} catch (Exception e) {
			freeMemory = false;
			e.printStackTrace();
		} finally {
			try {
				if (fc != null) {
					fc.close();
				}

			} catch (Exception e2) {
			}
		}
		return freeMemory;
	}

	/**
	 * 判断改名后的文件名是否与目录下的文件重复(存在)
	 * 
	 * @param path 文件所在目录
	 * @param newname 新名称
	 * @param oldname 旧名称
	 * @return 0 OK,1 重复,2 其他
	 */
	public static int isSameName(String path, String newname, String oldname) {
		// An unchanged name returns 0 before the file system is touched.
		if (newname.equals(oldname)) {
			return 0; // 新名称与旧名称相同
		}
		FileConnection fc = null;
		try {
			fc = (FileConnection) Connector.open(DataHandler.pathPrefixRead + path);
			Enumeration e = fc.list("*", true); // 获取所有文件和目录
			while (e.hasMoreElements()) {
				String temp = (String) e.nextElement();
				// The comparison is exact and case-sensitive; directory entries end in "/", so
				// "foo" does not match a directory "foo/".
				if (newname.equals(temp)) {
					fc.close();
					return 1; // 有相同的名称
				}
			}
			fc.close();
		} catch (SecurityException se) { // 权限出错
			try {
				if (fc != null) {
					fc.close();
				}
			} catch (Exception e1) {
			}
			// 2 signals that the directory could not be read, as opposed to 1 for a duplicate.
			return 2;
		} catch (IOException e2) {
			try {
				if (fc != null) {
					fc.close();
				}
			} catch (Exception e3) {
			}
			return 2;
		} finally {
			try {
				if (fc != null) {
					fc.close();
				}
			} catch (Exception e4) {
			}
		}
		return 0; // OK

	}

	/**
	 * 是否为视频文件
	 * 
	 * @param filename 文件名称
	 * @return true 是,false 否
	 */

	public static boolean isVideoFile(final String filename) {
		// As in isAudioFile, the suffix is already lowercase and a null name yields false.
		final String type = getFileSuffix(filename);
		if (type.toLowerCase().equals("avi") || type.toLowerCase().equals("mov")
				|| type.toLowerCase().equals("mp4")	|| type.toLowerCase().equals("dat")
				|| type.toLowerCase().equals("rmvb") || type.toLowerCase().equals("rm")
				|| type.toLowerCase().equals("wmv") || type.toLowerCase().equals("3gp")
				|| type.toLowerCase().equals("vob") || type.toLowerCase().equals("flv")
				|| type.toLowerCase().equals("dvd") || type.toLowerCase().equals("mpg")
				|| type.toLowerCase().equals("swf") || type.toLowerCase().equals("video")
				|| type.toLowerCase().equals("wmp")) {
			return true;
		}
		return false;
	}

	/**
	 * 创建目录不存在则建立目录
	 * 
	 * @param path 目录路径
	 */
	public static void makeDir(String path) {
		if (path.startsWith("file:///")) {
			path = path.substring(8);
		}
		String fatherPath = getFatherPath(path);
		if (!fatherPath.equals(MEGA_ROOT)) {
			// Ancestors are created first: makeDir("e:/a/b/") recurses to "e:/a/" and then "e:/",
			// whose parent "/" stops the recursion; "e:/a/" is created, then "e:/a/b/".
			makeDir(fatherPath);
		}
		FileConnection filecon = null;

		try {
			filecon = (FileConnection) Connector.open("file:///" + path);
			// An existing directory is left alone, and mkdir failures are swallowed.
			if (!filecon.exists()) {
				filecon.mkdir(); // 如果不存在就建立目录
				filecon.close();
			}
		} catch (IOException ef) {
		} finally {
			try {
				if (filecon != null) {
					filecon.close();
				}

			} catch (Exception ex) {
				filecon = null;
			}
		}
	}

	/**
	 * 重命名文件
	 * 
	 * @param path 文件路径
	 * @param newname 新名称
	 * @return true 成功,false 失败
	 */
	public static boolean renameFile(String path, final String newname) {
		boolean renameOk = false;
		if (path.startsWith("file:///")) {
			path = path.substring(8);
		}
		// Renaming to the current name reports success without opening a connection.
		if (getFileName(path).equals(newname)) { // 新名称
			return true;
		}
		FileConnection file = null;
		try {
			file = (FileConnection) Connector.open(DataHandler.pathPrefixWrite + path);
			if (file.exists()) {
				// FileConnection.rename takes a bare name, so the entry stays in its directory.
				file.rename(newname);
				file.close();
				renameOk = true;
			}
		} catch (Exception e) {
			renameOk = false;
		} finally {
			try {
				if (file != null) {
					file.close();
				}
			} catch (Exception e1) {
				file = null;
			}
		}
		return renameOk;
	}

	/**
	 * 查询指定目录下的文件
	 * 
	 * @param path 目录路径
	 * @param fileType 文件类型
	 */
	private static void search(String path, final int fileType) {
		FileConnection fc = null;
		if (path.startsWith("file:///")) {
			path = path.substring(8);
		}
		if ("".equals(path)) {
			path = "/";
		}
		try {
			Enumeration e;
			if ("/".equals(path)) {
				// At the root, the entries are drive names such as "e:/", which are complete paths
				// and are recursed into as they are.
				e = FileSystemRegistry.listRoots();
			} else {
				if (!path.endsWith("/")) {// 目录路径必须以"/"结束
					// The trailing "/" lets path + entry form a child path.
					path += "/";
				}
				fc = (FileConnection) Connector.open(DataHandler.pathPrefixRead + path);
				if (!fc.exists()) {
					return;
				}
				e = fc.list();
			}
			while (e.hasMoreElements()) {
				String temp = (String) e.nextElement();
				if (temp.endsWith("/")) { // 该条目是目录
					if ("/".equals(path)) {
						// Subdirectories are walked depth-first before the remaining siblings;
						// dirNum counts each directory entered.
						search(temp, fileType);
					} else {
						search(path + temp, fileType);
					}
					dirNum++; // 查询到的目录个数
				} else if (fileType == FILE_AUDIO) {
					if (isAudioFile(temp)) { // 是否为音频文件
						// The stored path has no scheme or prefix, e.g. "e:/music/a.mp3".
						vector.addElement(path + temp);
					}
				} else if (fileType == FILE_VIDEO) { // 如果是视频文件
					if (isVideoFile(temp)) {
						vector.addElement(path + temp);
					}
				}
			}
		} catch (SecurityException se) { // 权限出错
		} catch (Exception ex) { // 可能输入目录名称有错
		} finally {
			try {
				if (fc != null) {
					fc.close();
				}

			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 遍历指定目录中的所有文件和目录
	 * 
	 * @param path 目录路径
	 * @return 所有文件名称
	 */
	public synchronized static Vector searchByDir(final String path, final int fileType) {
		// Resets the shared state before each walk; the returned Vector is replaced, not cleared,
		// by the next call.
		dirNum = 0;
		vector = new Vector();
		search(path, fileType);
		return vector;
	}
}
