package com.huawei.ability.filemanager;

import com.huawei.ability.config.DataHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public class ClientFileManager {
    /**
     * 客户端用于资源存放区域
     */
    public static final String CLIENT_LIST_NAME = "IDMAPPS/";
    
    /**
     * 图片存放区域
     */
    public static String dirPicture = "";
    
    /**
     * 日志
     */
    private static final String TAG = "ClientFileManager";
    
    /**
     * 当前对象
     */
    private static ClientFileManager instance = null;
    
    public String clientList = "";
    
    /**
     * 读写缓冲区大小 
     */
    private static final int BUFFER_SIZE = 1024;
    

    /**
     * 构造方法
     */
    private ClientFileManager() {
        clientList = createClientDir();
        // With no folder found, dirPicture stays empty and downLoadPath is left unchanged.
        if (clientList != null && !("").equals(clientList)) {
            if (createDir(clientList + "picture/")) {
                dirPicture = clientList + "picture/";
            } else {
            	dirPicture = clientList;
            }  
            if (createDir(clientList + "download/")) {
            	DataHandler.basicInfo.downLoadPath = clientList.substring(8) + "download/";
            } else {
            	DataHandler.basicInfo.downLoadPath = clientList.substring(8);
            }          
        }
    }
    
    
    /**
     * 创建客户端文件夹
     * @return
     */
    private String createClientDir() {
        String dir = null;
        // 根节点列表
        Vector fileRootList = new Vector();
        Enumeration fsr = FileSystemRegistry.listRoots();
        while (fsr.hasMoreElements()) {
            String nextRoot = (String) fsr.nextElement();
            // Only roots containing a colon, such as E:/, are tried as drives in the first pass.
            if (nextRoot.indexOf(":") > -1) {
                fileRootList.addElement(nextRoot);
            }
        }

        dir = createFileRoot(fileRootList);

        // 如果当前可用的盘符创建文件夹失败，则尝试photo路径
        if (dir == null) {
            String photoDir = System.getProperty("fileconn.dir.photos");
            if (photoDir != null) {
                if (photoDir.length() > "file:///".length()
                        && photoDir.startsWith("file:///")) {
                    photoDir = photoDir.substring(8);
                }
                Vector photoDirVec = new Vector();
                photoDirVec.addElement(photoDir);
                dir = createFileRoot(photoDirVec);
            }

            // 如果photo路径仍然创建文件夹失败，则尝试各盘符下的子目录
            if (dir == null) {
                for (int i = 0; i < fileRootList.size(); i++) {
                    String rootDir = (String) fileRootList.elementAt(i);
                    String fileDir = "file:///" + rootDir;
                    // getFolderList already strips the prefix, so each child such as E:/Music/ is
                    // tried as a root for IDMAPPS/. A SecurityException from it is not caught here
                    // and leaves the constructor.
                    Vector childDir = getFolderList(fileDir);
                    dir = createFileRoot(childDir);
                    if (dir != null) {
                        break;
                    }
                }
            }
        }

        return dir;
    }
    
    /**
     * 创建文件目录
     * 
     * @param fileRootList
     *            文件目录
     */
    private String createFileRoot(final Vector fileRootList) {
        String dir = null;
        FileConnection fc = null;
        for (int i = 0; i < fileRootList.size(); i++) {
            String rootDir = (String) fileRootList.elementAt(i);

            try {

                if (rootDir.toLowerCase().equals("c:/")) {
                    rootDir = rootDir + "data/";
                }
                fc = (FileConnection) Connector.open("file:///" + rootDir
                        + CLIENT_LIST_NAME);
                if (!fc.exists()) {
                    fc.mkdir();

                }

                // dir is set only after open and mkdir complete without an exception; a failure
                // leaves it null and the loop moves to the next root.
                dir = "file:///" + rootDir + CLIENT_LIST_NAME;
            } catch (Exception e) {
                // 没有此徘符下的文件浏览权限或文件操作异常,继续下一个操作
            } finally {
                if (fc != null) {
                    try {
                        fc.close();
                    } catch (Exception e) {

                    }
                }

            }

            // 第一个创建成功的目录即为结果
            if (dir != null) {
                break;
            }

        }

        return dir;
    }
    

    /**
     * 获取单一实例
     * 
     * @return ClientFileManager
     */
    public static ClientFileManager getInstance() {
        // The first call runs the whole directory search and sets the static paths.
        if (instance == null) {
            instance = new ClientFileManager();
        }
        return instance;

    }
    
    /**
     * 新建文件夹
     * 
     * @param dirPath 文件夹地址
     */
    public boolean createDir(String dirPath) {
        // Returns true both when the folder already exists and when mkdir succeeds; only an
        // IOException yields false, and other exceptions propagate.
        boolean success = true;
        FileConnection fc = null;
        try {
            // 所要创建文件的目录
            fc = (FileConnection) Connector.open(dirPath);
            if (!fc.exists()) {
                fc.mkdir();
                fc.close();
            }
        } catch (IOException e) {
            success = false;
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (Exception e1) {

                }
            }
        }
        return success;
    }
    
    /**
     * 将指定路径的文件读到内存
     * @param fileConnUrl
     * @return
     */
    public byte[] getFileData(String fileConnUrl) {
        FileConnection fc = null;

        InputStream dis = null;

        byte[] fileData = null;

        ByteArrayOutputStream out = null;


        try {
            fc = (FileConnection) Connector.open(fileConnUrl);
            // A missing file or any exception yields null, while an existing empty file yields a
            // zero-length array.
            if (fc.exists()) {
            	dis = fc.openDataInputStream();
            	out = new ByteArrayOutputStream();
            	
            	int len = 0;
            	byte[] data = new byte[BUFFER_SIZE];
            	// The whole file is gathered in memory, BUFFER_SIZE bytes per read.
            	while (-1 != (len = dis.read(data))) {
                    out.write(data, 0, len);
                }
            	fileData = out.toByteArray();

            }

        } catch (Exception ex) {
            
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e1) {

                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {

                }
            }
            if (fc != null) {
                try {
                    fc.close();
                } catch (Exception e) {

                }
            }
        }

        return fileData;
    }
    
    
    /**
     * 获取当前目录下的所有目录
     * @param url
     * @return
     */
    public Vector getFolderList(String url) {
        Vector dirList = new Vector();

        FileConnection fc = null;

        try {
            if (url != null && url.length() > 0) {
                if (!url.startsWith("file:///")) {
                    url = "file:///" + url;
                }

                fc = (FileConnection) Connector.open(url);
    
                if (fc.exists()) {
                    Enumeration e = fc.list();
                    while (e.hasMoreElements()) {
                        String filePath = url + e.nextElement();
                        // 只获取文件夹，文件则过滤
                        if (filePath.endsWith("/")) {
                            dirList.addElement(filePath.substring(8));

                        }
                    }

                }
            }

        } catch (SecurityException se) {
            
            // Permission denials are rethrown, while other failures are swallowed and return the
            // list gathered so far.
            throw se;
        } catch (Exception e) {

        }

        finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (Exception e1) {

                }
            }

        }
        return dirList;
    }
    
    public boolean isSupportFileConnection() {
        String ver = System
                .getProperty("microedition.io.file.FileConnection.version");
        // The FileConnection optional package defines this system property, so null means the API
        // is absent.
        return ver != null;
    }

    /**
     * 判断文件是否存在
     * 
     * @param Url
     *            路径
     * @return true：存在 ；false ：不存在或打开失败
     */
    public boolean judgeFileExist(String Url) {
        boolean isExist = false;
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(Url);
            if (fc.exists()) {
                isExist = true;
            }
        } catch (IOException e) {
            // Only IOException is mapped to false; other exceptions from Connector.open reach the
            // caller.
            isExist = false;

        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }

            } catch (Exception e) {

            }

        }

        return isExist;
    }

}
