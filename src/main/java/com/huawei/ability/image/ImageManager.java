/*
 * Loads images for display from bundled resources, a local picture directory and the network, and
 * resizes them. A remote picture is looked up in the local directory under a name built from its
 * URL by filtSpecialChar. On a miss, an HttpTask is queued whose NetworkPicSaveManager notifies
 * the caller's listener and writes the bytes to that same name, while the default picture is
 * returned at once. zoomImage does nearest-neighbour resizing from index tables built by
 * accountTab, and zoomOutImageSize uses it only to shrink dimensions above a limit.
 */
package com.huawei.ability.image;

import com.huawei.ability.filemanager.ClientFileManager;
import com.huawei.ability.net.HttpListener;
import com.huawei.ability.net.HttpPoolManager;
import com.huawei.ability.net.HttpTask;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageManager
{
    /**
     * Resource folder prefix; getImage(String) appends the name and ".png" to it.
     */
    private static final String LOCAL_IMG_DIR = "/images/";

    public ImageManager()
    {
    }

    // Builds a nearest-neighbour index table mapping dst positions to src positions
    private static void accountTab(int src, int dst, int map[])
    {
        int value = 0;
        int slot = 0;
        int srcAcc = 0;
        int dstAcc = 0;
        // Each table is built in max+1 steps: value advances when the source accumulator passes
        // max, slot advances when the destination accumulator does, and map[slot] keeps the last
        // value written to it. For example src=4, dst=2 gives {1,3}, and src=2, dst=4 gives
        // {0,0,1,1}. map must hold at least dst entries.
        int max = src <= dst ? dst : src;
        for(int index = 0; index <= max; index++)
        {
            map[slot] = value;
            srcAcc += src;
            dstAcc += dst;
            if(srcAcc > max)
            {
                srcAcc -= max;
                value++;
            }
            if(dstAcc > max)
            {
                dstAcc -= max;
                slot++;
            }
        }

    }

    public static String filtSpecialChar(String str)
    {
        // Skips to seven characters past the start of the first "http:", dropping that prefix and
        // the two characters after it.
        if(str.indexOf("http:") >= 0)
            str = str.substring(str.indexOf("http:") + 7, str.length());
        // Works on the default-encoding bytes, and each byte in the fixed set tested below is
        // replaced in place by byte 126, so URLs that differ only in those bytes share one file
        // name.
        byte binArray[] = str.getBytes();
        for(int i = binArray.length; i > 0; i--)
        {
            if(binArray[i - 1] == 92 || binArray[i - 1] == 47 || binArray[i - 1] == 60 || binArray[i - 1] == 62 || binArray[i - 1] == 58)
                binArray[i - 1] = 126;
            else
            if(binArray[i - 1] == 42 || binArray[i - 1] == 63 || binArray[i - 1] == 124 || binArray[i - 1] == 37)
                binArray[i - 1] = 126;
        }

        return new String(binArray);
    }

    public static Image getImage(String filename)
    {
        Image image = null;
        try
        {
            // Returns null when the resource is missing or unreadable; the IOException is only
            // printed.
            image = Image.createImage((new StringBuffer()).append(LOCAL_IMG_DIR).append(filename).append(".png").toString());
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        return image;
    }

    public static Image getImage(String url, String defaultPicture, HttpListener listener, Object tag)
    {
        Image image = null;
        // Null, empty, or seven-or-fewer-character URLs go straight to the default picture;
        // otherwise the first seven characters are cut off before filtering.
        if(url == null || "".equals(url) || url.length() <= 7)
        {
            image = getImage(defaultPicture);
        } else
        {
            String name = filtSpecialChar(url.substring(7));
            // The cache lookup is skipped when no picture directory is set, and a failure to
            // decode cached bytes is swallowed so the code falls through to a fresh download.
            if(ClientFileManager.dirPicture != null && !"".equals(ClientFileManager.dirPicture))
            {
                byte buff[] = ClientFileManager.getInstance().getFileData((new StringBuffer()).append(ClientFileManager.dirPicture).append(name).toString());
                try
                {
                    if(buff != null && buff.length > 0)
                        image = Image.createImage(buff, 0, buff.length);
                }
                catch(Exception e) { }
            }
            if(image == null)
            {
                // The download runs asynchronously through the picture pool and the caller gets
                // the default picture now; its listener receives the real bytes later through
                // NetworkPicSaveManager, which also stores them under name for the next call.
                NetworkPicSaveManager netOb = new NetworkPicSaveManager(listener, name, ClientFileManager.dirPicture);
                HttpTask task = new HttpTask(url, netOb, null, tag);
                HttpPoolManager.getIntance().addPicturePool(task);
                image = getImage(defaultPicture);
            }
        }
        return image;
    }

    public static Image getOnceImage(String url, String defaultPicture, HttpListener listener, Object tag)
    {
        Image image = null;
        if(url == null || "".equals(url) || url.length() <= 7)
        {
            image = getImage(defaultPicture);
        } else
        {
            // Unlike getImage, no cache is read and nothing is saved: the listener goes straight
            // to the task, so each call downloads again.
            HttpTask task = new HttpTask(url, listener, null, tag);
            HttpPoolManager.getIntance().addPicturePool(task);
            image = getImage(defaultPicture);
        }
        return image;
    }

    public static Image zoomImage(Image image, int width, int height)
    {
        if(image == null)
            return null;
        int wh = image.getWidth();
        int ht = image.getHeight();
        // A matching size returns the same object; any other size builds a new RGB image with
        // alpha.
        if(wh == width && ht == height)
        {
            return image;
        } else
        {
            int rowMap[] = new int[height];
            int colMap[] = new int[width];
            accountTab(ht, height, rowMap);
            accountTab(wh, width, colMap);
            int pixels[] = new int[width * height];
            int pos = 0;
            int lastRow = -1;
            int lineBuf[] = new int[wh];
            for(int i = 0; i < height; i++)
            {
                // When consecutive destination rows map to the same source row, as in upscaling,
                // the previous output row is copied instead of reading the source again.
                if(lastRow == rowMap[i])
                {
                    System.arraycopy(pixels, pos - width, pixels, pos, width);
                    pos += width;
                } else
                {
                    // Reads one full source row into lineBuf, then picks its columns through
                    // colMap.
                    image.getRGB(lineBuf, 0, wh, 0, rowMap[i], wh, 1);
                    for(int index = 0; index < width; index++)
                        pixels[pos + index] = lineBuf[colMap[index]];

                    pos += width;
                }

                lastRow = rowMap[i];
            }

            image = Image.createRGBImage(pixels, width, height, true);
        }
        return image;
    }

    public static Image zoomOutImageSize(Image image, int newWidth, int newHeight)
    {
        int width = image.getWidth();
        int height = image.getHeight();
        // Only dimensions above the limit are reduced and the other is kept, so 200x100 with
        // limits 150x150 becomes 150x100; image must not be null.
        if(height > newHeight && width > newWidth)
            image = zoomImage(image, newWidth, newHeight);
        else
        if(height > newHeight)
            image = zoomImage(image, width, newHeight);
        else
        if(width > newWidth)
            image = zoomImage(image, newWidth, height);
        return image;
    }
}
