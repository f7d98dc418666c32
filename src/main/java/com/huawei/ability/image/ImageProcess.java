/*
 * Static helpers for MIDP images: a proportional scroll bar, several resizing routines, alpha and
 * gradient fills, rounded-corner masking, and reading images or streams from the file system.
 * forceScale resizes by drawing the source through one-pixel clips; scale and scaleImage compute a
 * target size and hand it to forceScale. zoomImage instead builds nearest-neighbour row and column
 * tables and copies pixels. loadImageFromFileSystem decides from file size and free memory whether
 * to decode, calling recoveryMem to request garbage collection when memory is short. The methods
 * share no state.
 */
package com.huawei.ability.image;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageProcess
{
    private ImageProcess()
    {
    }

    public static void drawScrollBar(Graphics g, int x, int y, int w, int h, int por, int per, int total)
    {
        // Nothing is drawn when total is not positive, por lies outside 0..total-1, or per is not
        // below total.
        if(total > 0 && por >= 0 && por <= total - 1 && per < total)
        {
            g.setColor(0xfbfbf9);
            g.fillRect(x, y, w, h);
            g.setColor(0xc6d6fd);
            // The thumb starts at por/total of the track and is per/total tall; when it reaches
            // the end it is stretched to the bottom edge to absorb rounding, so h=100, total=3,
            // por=2, per=1 gives yy=y+66 and height 34 instead of 33.
            int yy = y + por * h / total;
            int ww = h * per / total;
            g.fillRect(x, yy, w, por + per != total ? ww : (y + h) - yy);
        }
    }

    public static Image forceScale(Image src, int width, int height)
    {
        if(src == null)
            return null;
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        // A matching size or a non-positive target returns src itself, not a copy.
        if((srcWidth == width) && (srcHeight == height))
            return src;
        if((height <= 0) || (width <= 0))
            return src;
        // The first pass resamples columns into tmp at full source height, and the second
        // resamples rows of tmp into ret. Mutable images start opaque white, so transparency in
        // src is not carried over.
        Image tmp = Image.createImage(width, srcHeight);
        Graphics g = tmp.getGraphics();

        // Each one-pixel clip keeps only source column i*srcWidth/width, drawn shifted so it lands
        // at column i; for srcWidth=4, width=2 that picks columns 0 and 2.
        for(int i = 0; i < width; i++)
        {
            g.setClip(i, 0, 1, srcHeight);
            int dx = i - (i * srcWidth / width);
            g.drawImage(src, dx, 0, Graphics.TOP | Graphics.LEFT);
        }
        // The last column is redrawn from the last source column, so in that example the result
        // uses columns 0 and 3.
        g.setClip(width - 1, 0, 1, srcHeight);
        int dx = width - srcWidth;
        g.drawImage(src, dx, 0, Graphics.TOP | Graphics.LEFT);
        Image ret = Image.createImage(width, height);
        g = ret.getGraphics();
        // Rows use the same clip method on tmp, picking source row i*srcHeight/height for output
        // row i.
        for(int i = 0; i < height; i++)
        {
            g.setClip(0, i, width, 1);
            int dy = i - (i * srcHeight / height);
            g.drawImage(tmp, 0, dy, Graphics.TOP | Graphics.LEFT);
        }
        return ret;
    }

    public static Image getArcImage(Image image, int arcW, int arcH)
    {
        int w = image.getWidth();
        int h = image.getHeight();
        // The image is copied onto an opaque mutable image, rounded outlines in a marker colour
        // are drawn over it, and pixels that read back as that colour are later made transparent.
        Image arcImg = Image.createImage(w, h);
        Graphics g = arcImg.getGraphics();
        g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xff00ff00);
        int maxArc = arcW > arcH ? arcW : arcH;
        // For each i below the larger arc size, three outlines grow by i: outward on all sides,
        // vertically only, and horizontally only, with the arcs grown to match. The parts inside
        // the image cover its border and the corner areas outside the rounded shape.
        for(int i = 0; i < maxArc; i++)
        {
            g.drawRoundRect(0 - i, 0 - i, w + (i << 1), h + (i << 1), arcW + i, arcH + i);
            g.drawRoundRect(0, 0 - i, w, h + (i << 1), arcW, arcH + i);
            g.drawRoundRect(0 - i, 0, w + (i << 1), h, arcW + i, arcH);
        }

        int datas[] = new int[w * h];
        arcImg.getRGB(datas, 0, w, 0, 0, w, h);
        // Matching pixels become 0xffffff, whose alpha byte is zero, so createRGBImage with alpha
        // makes them transparent. A pixel also clears when the previous, already processed pixel
        // is cleared and the next is the marker, which fills one-pixel gaps; any source pixel that
        // reads back as the marker colour clears too.
        for(int i = 0; i < datas.length; i++)
        {
            if(Integer.toHexString(datas[i]).equals(Integer.toHexString(0xff00ff00))
                    || (i > 0 && Integer.toHexString(datas[i - 1]).equals(Integer.toHexString(0xffffff))
                            && i + 1 < datas.length && Integer.toHexString(datas[i + 1]).equals(
                            Integer.toHexString(0xff00ff00))))
                datas[i] = 0xffffff;
        }
        return Image.createRGBImage(datas, w, h, true);
    }

    public static int[] getRGB(Image image)
    {
        // Row-major ARGB pixels with width*height entries; image must not be null.
        int[] rgbArray = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgbArray, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgbArray;
    }

    public static int[] getRectAry(Image bottom, int top)
    {
        int wh = bottom.getWidth();
        int ht = bottom.getHeight();
        int returnInt[] = new int[wh * ht];
        int topRgb[] = getRGB(bottom);
        // Keeps each pixel's RGB and sets its alpha byte to top, of which only the low eight bits
        // survive the shift. The result is a pixel array, not an image.
        for(int i = 0; i < wh * ht; i++)
            returnInt[i] = (top << 24) | (topRgb[i] & 0xffffff);
        return returnInt;
    }

    public static Image getShadeImage(int w, int h, int start, int end)
    {
        // Alpha and red are held in long so the masked alpha stays non-negative and products such
        // as red*i cannot overflow int for tall images; each channel stays in its own byte
        // position.
        long alpha_s = 0xff000000L & start;
        long alpha_e = 0xff000000L & end;
        long red_s = 0x00ff0000 & start;
        long red_e = 0x00ff0000 & end;
        int green_s = 0x0000ff00 & start;
        int green_e = 0x0000ff00 & end;
        int blue_s = 0x000000ff & start;
        int blue_e = 0x000000ff & end;
        Image mImg = Image.createImage(w, h);
        Graphics g = mImg.getGraphics();
        int[] rgb1Array = new int[w * h];
        // Absolute per-channel differences, each still in its byte position.
        long alpha = ((alpha_s >= alpha_e) ? (alpha_s - alpha_e) : (alpha_e - alpha_s));
        long red = ((red_s >= red_e) ? (red_s - red_e) : (red_e - red_s));
        int green = ((green_s >= green_e) ? (green_s - green_e) : (green_e - green_s));
        int blue = ((blue_s >= blue_e) ? (blue_s - blue_e) : (blue_e - blue_s));
        int color = start;
        for(int i = 0; i < h; i++)
        {
            for(int j = 0; j < w; j++)
            {
                // Each channel moves from its start toward its end by difference*i/h, so row 0
                // equals start and the last row stops one step short of end: with h=4, red from
                // 0x10 to 0x50 gives 0x10, 0x20, 0x30, 0x40. The colour depends only on the row.
                color = (int) (((alpha_s > alpha_e) ? (alpha_s - (alpha * i / h)) & 0xff000000
                        : ((alpha * i / h) + alpha_s) & 0xff000000) | ((red_s > red_e) ? (red_s - (red * i / h)) & 0x00ff0000
                        : ((red * i / h) + red_s) & 0x00ff0000)
                        | ((green_s > green_e) ? (green_s - (green * i / h)) & 0x0000ff00
                                : ((green * i / h) + green_s) & 0x0000ff00) | ((blue_s > blue_e) ? (blue_s - (blue * i / h))
                        & 0x000000ff : (blue * i / h + blue_s) & 0x000000ff));
                rgb1Array[i * w + j] = color;
            }
        }
        // drawRGB with alpha blends the gradient over the mutable image's white pixels, so the
        // returned image is opaque and lower alpha shows as a fade toward white.
        g.drawRGB(rgb1Array, 0, w, 0, 0, w, h, true);
        return mImg;
    }

    public static Image getTransparentImage(int rgb, int transparent, int w, int h)
    {
        // Only the low eight bits of transparent survive as the alpha byte; the alpha byte of rgb
        // is discarded.
        int ret_rgb = (transparent << 24) | (0x00ffffff & rgb);
        int[] rgbArray = new int[w * h];
        for(int i = 0; i < rgbArray.length; i++)
        {
            rgbArray[i] = ret_rgb;
        }
        return Image.createRGBImage(rgbArray, w, h, true);
    }

    /** 判断是否GIF图片 */
    public static boolean isGifImg(String fileName)
    {
        // Takes the text after the last dot, or the whole name when there is no dot; only exactly
        // "GIF" or "gif" match, so "Gif" returns false.
        String type = fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length());
        if(type.equals("GIF") || type.equals("gif"))
        {
            return true;
        }
        return false;
    }

    /*
     * 从文件系统读取图片
     */
    public static Image loadImageFromFileSystem(String path)
    {
        InputStream is = null;
        FileConnection fc = null;
        Image image = null;
        int flag = 0;
        try
        {
            // Returns null when the file is missing, too large or unreadable, when memory stays
            // short, or when a SecurityException is thrown; stream and connection are both closed
            // in finally.
            fc = (FileConnection) Connector.open(path, Connector.READ_WRITE);
            if(fc.exists())
            {
                long available = Runtime.getRuntime().freeMemory();

                int available_flags = 1; // 默认可用
                int createimage_flags = 1; // 默认可用
                long fso = fc.fileSize();

                // Decoding goes ahead only if free memory is at least the file size after an
                // optional collection, the file is at most 40000 bytes, and a second check after
                // opening still finds twice the file size free. A 30000-byte file, for example,
                // needs 60000 bytes free at that second check.
                if(available < 2 * fso) // 如不足，则需要回收内存
                {
                    recoveryMem();
                }

                available = Runtime.getRuntime().freeMemory(); // 重新获取可用内存状态

                if((available < fc.fileSize()) || (fc.fileSize() > 40000))
                {
                    available_flags = 0;
                }

                if(available_flags != 0) // 可以打开inputstream的状态
                {
                    is = fc.openInputStream();
                }
                // The stream may already be open here even if decoding is then refused; finally
                // still closes it.
                if(Runtime.getRuntime().freeMemory() < 2 * fc.fileSize())
                {
                    recoveryMem(); // 回收内存
                }
                if(Runtime.getRuntime().freeMemory() < 2 * fc.fileSize())
                {
                    createimage_flags = 0; // 创建图片不可用
                }

                if((available_flags != 0) && (createimage_flags != 0))
                {
                    flag = 1;
                }
                if(flag != 0)
                {
                    image = Image.createImage(is);
                }
            }
        }
        catch(SecurityException se)
        {
            se.toString();
        }
        catch(IOException e)
        {
            image = null;
            e.printStackTrace();
        }
        finally
        {
            if(is != null)
            {
                try
                {
                    is.close();
                }
                catch(IOException e1)
                {
                    e1.printStackTrace();
                }
            }
            if(fc != null)
                try
                {
                    fc.close();
                }
                catch(IOException e1)
                {
                    e1.printStackTrace();
                }
        }

        return image;
    }

    public static InputStream loadImgFromFileSystem(String path)
    {
        FileConnection fc = null;
        InputStream is = null;
        try
        {
            // The connection is closed before returning, but under the Generic Connection
            // Framework an open stream keeps it alive, so the caller owns the returned stream and
            // must close it. Returns null when the file is absent or opening fails.
            fc = (FileConnection) Connector.open(path);
            if(fc.exists())
            {
                is = fc.openInputStream();
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(fc != null)
                try
                {
                    fc.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
        }
        return is;
    }

    private static void recoveryMem()
    {
        // Requests collection on a separate thread and blocks the caller for about 500 ms to give
        // it time to run, so loadImageFromFileSystem can stall up to twice per call.
        new Thread()
        {
            public void run()
            {
                System.gc();
            }
        }.start();
        try
        {
            Thread.sleep(500);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    public static Image scale(Image src, int dstWidth, int dstHeight, boolean maintain)
    {
        if(src == null)
            return null;
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        // Zero-size sources give null, and a source smaller than the target in both dimensions is
        // returned unchanged.
        if(srcWidth == 0 || srcHeight == 0)
            return null;
        if(srcWidth < dstWidth && srcHeight < dstHeight)
            return src;
        // A zero target dimension is derived from the other to keep the aspect ratio; if both are
        // zero the size stays 0x0 and forceScale returns src.
        if(dstWidth == 0)
            dstWidth = dstHeight * srcWidth / srcHeight;
        if(dstHeight == 0)
            dstHeight = dstWidth * srcHeight / srcWidth;
        // maintain shrinks whichever target dimension would distort the ratio: src 200x100 into
        // 100x100 computes width 200 and height 50, so dstHeight becomes 50 and the result is
        // 100x50.
        if(maintain)
        {
            int width = dstHeight * srcWidth / srcHeight;
            int height = dstWidth * srcHeight / srcWidth;
            if(width < dstWidth)
                dstWidth = width;
            else if(height < dstHeight)
                dstHeight = height;
        }
        return forceScale(src, dstWidth, dstHeight);
    }

    public static Image scaleImage(Image img, int width)
    {
        int origin_width = img.getWidth();
        // Only a narrower target triggers scaling, and the height follows from the ratio, so
        // 320x240 to width 160 gives 160x120.
        if(origin_width > width)
        {
            img = scale(img, width, 0, true);
        }
        return img;
    }

    /**
     * Same nearest-neighbour resize as ImageManager.zoomImage, with the tables built inline. Each
     * loop runs max+1 steps, so 4 rows scaled down to 2 map to source rows 1 and 3. There is no
     * null or same-size shortcut, and a new image is always returned.
     */
    public static Image zoomImage(Image image, int width, int height)
    {
        int wh = image.getWidth();
        int ht = image.getHeight();
        int rowMap[] = new int[height];
        int colMap[] = new int[width];
        int srcRow = 0;
        int dstRow = 0;
        int srcAcc = 0;
        int dstAcc = 0;
        int maxHeight = ht > height ? ht : height;
        for(int step = maxHeight; step >= 0; step--)
        {
            rowMap[dstRow] = srcRow;
            srcAcc += ht;
            dstAcc += height;
            if(srcAcc > maxHeight)
            {
                srcAcc -= maxHeight;
                srcRow++;
            }
            if(dstAcc > maxHeight)
            {
                dstAcc -= maxHeight;
                dstRow++;
            }
        }

        int srcCol = 0;
        int dstCol = 0;
        int srcColAcc = 0;
        int dstColAcc = 0;
        int maxWidth = wh > width ? wh : width;
        for(int step = maxWidth; step >= 0; step--)
        {
            colMap[dstCol] = srcCol;
            srcColAcc += wh;
            dstColAcc += width;
            if(srcColAcc > maxWidth)
            {
                srcColAcc -= maxWidth;
                srcCol++;
            }
            if(dstColAcc > maxWidth)
            {
                dstColAcc -= maxWidth;
                dstCol++;
            }
        }

        int pixels[] = new int[width * height];
        int pos = 0;
        int lastRow = -1;
        int lineBuf[] = new int[wh];
        for(int row = 0; row < height; row++)
        {
            // A destination row that repeats the previous source row copies the previous output
            // row.
            if(lastRow == rowMap[row])
            {
                System.arraycopy(pixels, pos - width, pixels, pos, width);
                pos += width;
            } else
            {
                image.getRGB(lineBuf, 0, wh, 0, rowMap[row], wh, 1);
                for(int col = 0; col < width; col++)
                    pixels[pos + col] = lineBuf[colMap[col]];

                pos += width;
            }

            lastRow = rowMap[row];
        }

        return Image.createRGBImage(pixels, width, height, true);
    }
}
