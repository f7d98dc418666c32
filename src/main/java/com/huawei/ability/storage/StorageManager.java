/*
 * Wraps a storage handler in a lock-guarded API for saving and loading data by string key. Plain
 * objects go through Serializer into a byte array, which is stored as a one-entry Hashtable under
 * the same key; getObject reverses this. Temp data follows the same key scheme inside a "temp"
 * group. Savable objects go straight to the handler. The constructor checks for the FileConnection
 * API, and that check decides whether getAvailableRoot looks up a file root at all.
 */
package com.huawei.ability.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class StorageManager
{
    /**
     * Refers to the same object as fh, both set once in the constructor; fh gives access to the
     * file-root methods.
     */
    private StorageHandler storageHandler = null;
    
    public static boolean isRms = false;
    
    public static final String AD_RMS_NAME = "advertisement";
    
    public static final String RMSTYPE = "RMS";
    
    public static final int MAX_REQUEST_TIMEOUT = 10000;
    
    public static final int MAX_PROCESS_TIME = 1000 * 60;
    
    public static final int MAX_CONNECT_TIMEOUT = 5 * 60 * 1000;
    
    public static final int MAXRMSNAMELEN = 32;
    
    public static final int MAXTIMELEN = 16;
    
    public FileHandler fh = null;

    /**
     * The add, get and delete methods hold this lock; clearStorage, getAvailableSize, listTempKey
     * and getAvailableRoot run without it.
     */
    public Object storageLock = new Object();

    public Object aBuf = new Object();

    /**
     * Set only by isSupportFileSystem; while false, getAvailableRoot returns null without touching
     * fh.
     */
    public boolean isSupportFS = false;
    
    private void isSupportFileSystem()
    {
        String fsVersion = null;
        // This system property is set when the optional FileConnection API is present, so a
        // non-null value enables file-root lookups.
        fsVersion = System.getProperty("microedition.io.file.FileConnection.version");
        if(fsVersion != null)
        {
            isSupportFS = true;
        }
    }

    private void getFileMode()
    {
    }
    
    public StorageManager()
    {
        isSupportFileSystem();
        getFileMode();
        storageHandler = FILEFAT.getDefaultStorageHandler();
        // The default handler must also be a FileHandler, or this cast throws ClassCastException
        // during construction.
        fh = (FileHandler)storageHandler;
    }

    public int addObject(String key, Object object)
    {
        synchronized(storageLock)
        {
	        byte[] data = serialize(object);
	        // serialize returns null if Serializer throws, and then nothing is stored and 1 is
	        // returned.
	        if(data != null)
	        {
	            // The key names both the record and its only entry; for example, addObject("cfg",
	            // o) stores {"cfg" -> bytes} under "cfg", which getObject reads back with
	            // get("cfg", "cfg").
	            Hashtable table = new Hashtable();
	            table.put(key, data);
	            
	            return storageHandler.add(key, table);
	        }
	
	        return 1;
        }
    }
    
    public int getSavableObject(Savable object)
    {
        synchronized(storageLock)
        {
        	return storageHandler.get(object);
        }
    }
    
    public int addSavableObject(Savable object)
    {
        synchronized(storageLock)
        {
        	return storageHandler.add(object);
        }
    }
    
    public int delSavableObject(Savable object)
    {
        synchronized(storageLock)
        {
        	return storageHandler.delete(object);
        }
    }
    
    public byte[] getTempData(String key)
    {
        synchronized(storageLock)
        {
        	// Uses the key as both record name and entry name, matching the one-entry table built
        	// by addTempData.
        	return storageHandler.get(key, "temp", key);
        }
    }
    
    public int addTempData(String key, byte[] buf)
    {
        synchronized(storageLock)
        {
	        Hashtable table = new Hashtable();
	        table.put(key, buf);
	        
	        return storageHandler.add(key, "temp", table);
        }
    }
    
    public int delTempData(String key)
    {
        synchronized(storageLock)
        {
        	return storageHandler.delete(key, "temp");
        }
    }
    
    public void delAllTempData()
    {
        synchronized(storageLock)
        {
		    // delTempData locks storageLock again. Java monitors are reentrant, so this nested lock does
		    // not block.
		    Vector keySet = listTempKey();
		     
		    String key = null;
		    for(int i=0; i<keySet.size(); i++)
		    {
		        key = (String)keySet.elementAt(i);
		        delTempData(key);
		    }
        }
    }
    
    /**
     * Not locked on storageLock, unlike the add and delete methods.
     */
    public Vector listTempKey()
    {
        return storageHandler.list("temp");
    }
    
    public void clearStorage()
    {
        storageHandler.formatStorage();
    }
    
    public long getAvailableSize()
    {
    	return storageHandler.getAvailableSize();
    }
    
    public Object getObject(String key)
    {
        synchronized(storageLock)
        {
	        Object object = null;
	
	        // Looks up the record and the entry by the same key, mirroring the table built in
	        // addObject.
	        byte[] data = storageHandler.get(key, key);
	        
	        if(data != null)
	        {
		        ByteArrayInputStream bais = new ByteArrayInputStream(data);
		        DataInputStream dis = new DataInputStream(bais);
		
		        try
		        {
		            object = Serializer.deserialize(dis);
		        }
		        catch(Exception e)
		        {
		            // A failed decode returns null, just as a missing key does, so callers cannot
		            // tell the two apart.
		            object = null;
		        }
		        finally
		        {
		            try
		            {
		                dis.close();
		            }
		            catch(IOException e)
		            {
		                dis = null;
		            }
		
		            try
		            {
		                bais.close();
		            }
		            catch(IOException e)
		            {
		                bais = null;
		            }
		        }
	        }
	
	        return object;
        }
    }

    private byte[] serialize(Object object)
    {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;

        byte[] data = null;

        try
        {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);

            Serializer.serialize(object, dos);

            // The bytes are copied out before the streams close, so a failure while closing still
            // returns data; a failure inside Serializer leaves data null.
            data = baos.toByteArray();

            dos.close();
            baos.close();
        }
        catch(Exception ex)
        {
        }

        return data;
    }
    
    public int removeObject(String key)
    {
        synchronized(storageLock)
        {
        	return storageHandler.delete(key);
        }
    }

    public String getAvailableRoot()
    {
        if(isSupportFS)
        {
            // A root already cached on fh is reused; only a null root triggers creation and
            // caching through setRoot.
            String preRoot = fh.getRoot();
            if(preRoot == null)
            {
                try
                {
                    preRoot = fh.getAndCreateFileRoot();
                    if(preRoot != null)
                    {
                        fh.setRoot(preRoot);
                    }
                }
                catch(SecurityException e)
                {
                }
            }
            return preRoot;
        }
        else
        {
            return null;
        }
    }
    
}
