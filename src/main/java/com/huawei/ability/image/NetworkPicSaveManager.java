/*
 * Wraps a caller's HttpListener for the picture downloads that ImageManager.getImage queues.
 * Errors and completions are passed to the wrapped listener. On completion the bytes are also
 * written, on a background thread, to storeDir followed by picName, which is the path
 * ImageManager.getImage later reads as its cache. Progress is not passed on.
 */
package com.huawei.ability.image;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import com.huawei.ability.net.HttpListener;

class NetworkPicSaveManager implements HttpListener
{
    /**
     * Must be non-null, because onError and onFinish call it without a check.
     */
    private HttpListener listener = null;
    private String picName = "";
    private String storeDir = "";

    public NetworkPicSaveManager(HttpListener listener, String picName, String storeDir)
    {
        this.listener = listener;
        this.picName = picName;
        this.storeDir = storeDir;
    }

    public void onError(Object tag, final int retCode, String retMsg)
    {
        this.listener.onError(tag, retCode, retMsg);
    }

    public void onFinish(Object tag, final byte data[], int paramInt)
    {
        // The wrapped listener is called on the calling thread before the write starts, so it
        // never waits for the save; nothing is stored when storeDir is null or empty.
        this.listener.onFinish(tag, data, paramInt);
        if(storeDir != null && !"".equals(storeDir))
        {
            new Thread(new Runnable()
            {
                public void run()
                {
                    FileConnection fc = null;
                    OutputStream os = null;
                    try
                    {
                        fc = (FileConnection) Connector.open((new StringBuffer()).append(storeDir).append(picName).toString(), Connector.READ_WRITE);
                        // An existing file is left untouched, so only the first download for a
                        // name is saved, and the new file is marked hidden.
                        if(!fc.exists())
                        {
                            fc.create();
                            fc.setHidden(true);
                            os = fc.openOutputStream();
                            os.write(data);
                            os.flush();
                            os.close();
                            fc.close();
                        }
                    }
                    catch(Exception e)
                    {
                        // Write errors are swallowed and never reach the listener. The file is
                        // created before writing, so a partial file is deleted and a later
                        // download writes it again.
                        if(os != null)
                            try
                            {
                                os.close();
                            }
                            catch(Exception e1)
                            {
                            }
                        if(fc != null)
                            try
                            {
                                fc.delete();
                                fc.close();
                            }
                            catch(Exception e1)
                            {
                                return;
                            }
                    }
                    finally
                    {
                        // Closes again after both success and failure; exceptions here, including
                        // closing an already closed connection, are ignored.
                        if(fc != null)

                            try
                            {
                                fc.close();
                            }
                            catch(Exception e)
                            {
                            }

                    }
                }
            }).start();
        }
    }

    public void onProgress(Object tag, int len)
    {
    }
}
