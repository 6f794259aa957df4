/*
 * Caches images by numeric id and keeps a reference count per slot. getImg loads an image on first
 * use and counts each request, and the release methods drop an image once its count reaches zero.
 * init must run before any other call, ids must fall in 0 to maxNumber-1, and after destroy init
 * is needed again.
 */
package MIDENIA.cwabase2d;

import MIDENIA.CWATools;

import javax.microedition.lcdui.Image;

/**
 * - 接口：
 *  1.init
 *  2.getImg
 *  3.removeImg
 *  4.releaseImg
 */
public class CWAImageManager
{
    private static Image[] images;
    private static byte[] counts;
    
    // 最多可以缓存的图片数
    private static int size;

    public static void init(int maxNumber)
    {
        size = maxNumber;
        images = new Image[size];
        counts = new byte[size];

    }

    public static Image getImg(int id)
    {

        if (images[id] == null)
        {
            // Loads from /data/img/ under the name img_ plus the id, once per slot until that slot
            // is released.
            images[id] = CWATools.createImage("/data/img/","img_" + id);
        }
        counts[id]++;
        return images[id];
    }

    /**
     * @param id 目标id <br/>
     * <b>remove the images[id]-counter</b> 
     */
    public static void removeImg(int id)
    {
        // Only lowers the count, clamped at zero; the image stays cached until a release call
        // drops it.
        counts[id]--;
        if (counts[id] <= 0)
        {
            counts[id] = 0;
        }
    }

    public static boolean releaseImg(int id)
    {
        counts[id]--;
        if (counts[id] <= 0)
        {
            counts[id] = 0;
            images[id] = null;
            return true;
        }
        return false;
    }

    /**
     * Sweeps every slot and drops each image whose count is zero, such as those left by removeImg.
     */
    public static void releaseImg()
    {
        for (int i = 0; i < size; i++)
        {
            if (counts[i] <= 0)
            {
                counts[i] = 0;
                images[i] = null;
            }
        }
    }
    
    /**
     * 清空所有图片
     */
    public static void clear()
    {
    	for(int i=0;i<size;i++)
    	{
    		counts[i] = 0;
    		images[i] = null;
    	}
    }
    

    public static void destroy()
    {
        images = null;
        counts = null;
    }
}
