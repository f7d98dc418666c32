/*
 * Runs one file operation on its own thread through the Java ME FileConnection API and reports the
 * outcome to a FileIOListener. Each constructor fills only the fields its operation reads, and
 * state picks which private helper run() calls. The helpers share the url, fileName and success
 * fields. deleteDirfile reuses deleteFile by overwriting fileName, and searchFile changes url
 * while it recurses. Results stay in success, rcontent, data and result after run() ends, so the
 * getters can read them as well as the listener.
 */
package com.huawei.ability.filemanager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class FileIOThread extends Thread {
	
	//文件操作状态标识
	public static final int STATE_READ_FILE = 0x00;
	public static final int STATE_WRITE_FILE = 0x01;
	public static final int STATE_DELETE_FILE = 0x02;
	public static final int STATE_WRITE_BYTE_FILE = 0x03;
	public static final int STATE_IS_SAVE = 0x04;
	public static final int STATE_DELETE_DIR_FILE = 0x05;
	public static final int STATE_READ_BYTE_FILE = 0x06;
	public static final int STATE_SEARCH_FILE = 0x07;
	
	//文件操作类型
	private int state;
	
	// 文件路径
	private String url;
	
	// 文件名
	private String fileName;
	
	// 要写入的文件内容
	private String wcontent;
	
	// 文件夹搜索内容
	private Vector result;
	
	// 文件读取内容
	private String rcontent;
	
	// 回调监听
	private FileIOListener listener;
	
	// 要保存的文件大小
	private int fileSize;
	
	// 返回的操作结果
	private boolean success;
	
	// 二进制
	private byte[] data;
	
	/**
	 * Leaves every field at its default, so state is 0 (STATE_READ_FILE) and url and listener are
	 * null.
	 */
	public FileIOThread(){
		
	}
	
	/**
	 * 写入文本文件
	 */
	public FileIOThread(String url, String fileName, String wcontent,
			int state, FileIOListener listener) {
		this.url = url;
		this.wcontent = wcontent;
		this.state = state;
		this.fileName = fileName;
		this.listener = listener;
	}
	
	/**
	 * 写入文件，读取文件
	 * 
	 * @param url
	 * @param fileName
	 * @param state
	 * @param listener
	 */
	public FileIOThread(String url, String fileName, int state,
			FileIOListener listener) {
		// deleteFile opens url + fileName, but readFile opens url alone and does not read
		// fileName.
		this.url = url;
		this.fileName = fileName;
		this.state = state;
		this.listener = listener;
	}
	
	/**
	 * 删除文件
	 * @param url
	 * @param state
	 * @param listener
	 */
	
	public FileIOThread(String url,int state,FileIOListener listener){
		// Used for the operations that need only a path: deleteDirfile, readFile, readbyteFile and
		// searchFile.
		this.url = url;
		this.state = state;
		this.listener = listener;
	}
	
	/**
	 * 空间判断
	 * @param url
	 * @param fileSize
	 * @param state
	 * @param listener
	 */
	public FileIOThread(String url,int fileSize,int state,FileIOListener listener){
		// isSave compares fileSize with the free space reported by the FileConnection for url.
		this.url = url;
		this.fileSize = fileSize;
		this.state = state;
		this.listener = listener;
	}
	
	/**
	 * 写入二进制文件
	 * @param url
	 * @param state
	 * @param listener
	 */
	public FileIOThread(String url, String fileName,byte[] data,int state,FileIOListener listener){
		// writeByteFile writes data unchanged to url + fileName, replacing any existing file.
		this.url = url;
		this.fileName = fileName;
		this.data = data;
		this.state = state;
		this.listener = listener;
	}

	/**
	 * 删除文件夹及其中的文件
	 */
	private void deleteDirfile() {
		// url must name a folder: list() gives entry names, and deleteFile turns each into url +
		// name. Each deleteFile call overwrites success, and it is set true only after the folder
		// itself is deleted.
		success = false;
		FileConnection conn;
		try {
			conn = (FileConnection) Connector.open(url);
			if(conn.exists()){
				Enumeration enu = conn.list();
				while (enu.hasMoreElements()) {
					// Overwrites the shared fileName field, so after this loop it holds the last
					// entry listed.
					fileName = enu.nextElement().toString();
					deleteFile();
				}
				conn.delete();
				conn.close();
				success = true;
			}
		} catch (Exception e) {}
	}
	
	/**
	 * 传入文件名字
	 */
	private void deleteFile() {
		success = false;
		FileConnection conn;
		try {
			conn = (FileConnection) Connector.open(url + fileName);
			if (conn.exists()) {
				conn.delete();
				conn.close();
				success = true;
			}
			conn.close();
		} catch (Exception e) {}
	}
	/**
	 * 存储空间判断
	 */
	private void isSave() {
		// success is not reset at the start, so on an exception it keeps its earlier value.
		FileConnection conn;
		try {
			// The folder is created first when it is missing, so the size queries run on an
			// existing path.
			conn = (FileConnection) Connector.open(url);
			if(!conn.exists()){
				conn.mkdir();
			}
			long totalSize = conn.totalSize();
			long usedSize = conn.usedSize();
			long availableSize = totalSize - usedSize;  //可用空间
			// With totalSize 1000 and usedSize 400, 600 is free: a fileSize of 600 gives true and
			// 601 gives false.
			if(availableSize >= fileSize) {
				success = true;
			}else {
				success = false;
			}
			conn.close();
		} catch (Exception e) {}
	}
	
	private String readFile() {
		success = false;
		FileConnection conn;
		DataInputStream data_in;
		String content = null;
		try {
			conn = (FileConnection) Connector.open(url);
			if (conn.exists()) {
				data_in = conn.openDataInputStream();
				// The buffer is sized to the whole file, and readFully fills it. The whole
				// buffer is then decoded as UTF-8.
				data = new byte[(int) conn.fileSize()];
				data_in.readFully(data);
				content = new String(data, "UTF-8");
				data_in.close();
				conn.close();
				success = true;
			} else {
				success = false;
			}
			conn.close();
		} catch (Exception e) {
			success = false;
		}
		return content;
	}
	
	/**
	 * 读取二进制文件
	 * @return
	 */
	private String readbyteFile(){
		success = false;
		FileConnection conn;
		DataInputStream data_in;
		try{
			conn = (FileConnection) Connector.open(url);
			if(conn.exists()){
				data_in = conn.openDataInputStream();
				// The bytes stay in the data field for getData and listener.readByteFile; this
				// method itself returns null.
				data = new byte[(int)conn.fileSize()];
				data_in.readFully(data);
				data_in.close();
				conn.close();
				success = true;
			}else {
				success = false;
			}
			conn.close();
		}catch(Exception e){
			success = false;
		}
		return null;
	}
	
	/**
	 * 搜索文件夹
	 */
	
	private void searchFile(){
		// result must already be a Vector; run() creates a new one before each search.
		FileConnection conn;
		try {
			conn = (FileConnection) Connector.open(url);
			Enumeration enu = conn.list();
			while(enu.hasMoreElements()){
				String name = (String) enu.nextElement(); //文件夹或者文件名字
				// list() marks sub-folders with a trailing "/". url is pointed at the child for
				// the recursive call and restored afterwards. A nested exception is caught inside
				// that call, so the restore still runs, and the outermost call sets success last.
				if(name.indexOf("/") > -1){            //是一个文件夹
					String parentUrl = url;
					url = url + name;
					searchFile();
					url = parentUrl;
				}else{
					// Only bare names are collected, so equal names from different folders appear
					// more than once.
					result.addElement(name);
				}
			}
			conn.close();
			success = true;
		} catch (Exception e) {
			success = false;
		}
	}

	/**
	 * 写入二进制文件到工程路径下
	 */
	private void writeByteFile(){
		FileConnection conn;
		try {
			// Makes sure the parent folder exists; a failure here is ignored and shows up only
			// when the file itself cannot be created.
			conn = (FileConnection) Connector.open(url);
			if (!conn.exists()) {
				conn.mkdir();
			}
			conn.close();
		} catch (Exception e) {}
		
		// success is reset only after the folder step, so it reflects the file write alone.
		success = false;
		FileConnection fc;
		try {
			fc = (FileConnection) Connector.open(url + fileName);
			// An existing file is deleted and created again, so the new bytes replace the old
			// content rather than being appended.
			if (fc.exists()) {
				fc.delete();
			}
			fc.create();
			OutputStream file_out = fc.openOutputStream();
			file_out.write(data);
			file_out.flush();
			file_out.close();
			fc.close();
			success = true;
		}catch(Exception e){
			
		}
	}
	
	private void writeFile(){
		FileConnection conn;
		try{
			conn = (FileConnection) Connector.open(url);
			if(!conn.exists()){
				conn.mkdir();
			}
			conn.close();
		}catch(Exception e){}
		
		success = false;
		FileConnection fc;
		try {
			fc = (FileConnection) Connector.open(url + fileName);
			if (fc.exists()) {
				fc.delete();
			}
			fc.create();
			OutputStream file_out = fc.openOutputStream();
			// Encoded as UTF-8 to match the decoding in readFile; a null wcontent throws here and
			// leaves success false.
			file_out.write(wcontent.getBytes("UTF-8"));
			file_out.flush();
			file_out.close();
			fc.close();
			success = true;
		} catch (Exception e) {
			success = false;
		}
	}
	
	/**
	 * These getters lock the same object as run(), so a call made while run() is working waits
	 * until it returns.
	 */
	public synchronized byte[] getData(){
		return this.data;
	}
	public synchronized String getRcontent() {
		return rcontent;
	}

	/**
	 * Not synchronized, unlike the other getters, so it does not wait for run().
	 */
	public  Vector getSearchResult(){
		return this.result;
	}
	
	public synchronized boolean isSuccess() {
		return success;
	}

	@Override
	public synchronized void run() {
		try {
			if (state == STATE_READ_FILE) {
				rcontent = readFile();
				listener.readFile(rcontent, success);
			}
			
			if (state == STATE_WRITE_FILE) {
				writeFile();
				listener.result(success);
			}
			
			
			if (state == STATE_DELETE_FILE) {
				deleteFile();
				listener.result(success);
			}
			
			if (state == STATE_WRITE_BYTE_FILE) {
				writeByteFile();
				listener.result(success);
			}
			if (state == STATE_IS_SAVE) {
				isSave();
				listener.result(success);
			}
			
			if(state == STATE_DELETE_DIR_FILE){
				deleteDirfile();
				listener.result(success);
			}
			
			if(state == STATE_READ_BYTE_FILE){
				readbyteFile();
				listener.readByteFile(data, success);
			}
			
			if(state == STATE_SEARCH_FILE){
				// A new Vector per run, so results from an earlier search are not mixed in.
				result = new Vector();
				searchFile();
				listener.searchFile(result,success);
			}
		} catch (Exception e) {}
	}

}
