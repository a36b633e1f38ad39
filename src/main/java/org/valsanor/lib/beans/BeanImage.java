package org.valsanor.lib.beans;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.valsanor.lib.android_connector.HttpConnector;

/**
 * An image referenced by URL. The constructor downloads the bytes at once into static caches
 * shared by every instance. bitmap() decodes and resizes on demand. The caches are plain HashMaps
 * with no eviction.
 */
@SuppressWarnings("javadoc")
public final class BeanImage {
    // Everyone shares this cache!
    @SuppressWarnings("hiding") private static final HashMap<String, ByteArrayInputStream> cache_stream = new HashMap<String, ByteArrayInputStream>();
    @SuppressWarnings("hiding") private static final HashMap<String, Bitmap> cache_data = new HashMap<String, Bitmap>();
    @SuppressWarnings("hiding") private static final HashMap<String, BitmapDrawable> cache_resized = new HashMap<String, BitmapDrawable>();
    public final String image_url;
    
    public final BitmapDrawable bitmap(int height_dest, int width_dest, Context context, Integer default_image) {
        BitmapDrawable bitmap_resized = null;
        if (TextUtils.isEmpty(image_url)) {
            // Leave it null
        } else {
            // Resized drawables are keyed by url, then height, then width, e.g. height 90 and
            // width 120 append "@90x120".
            bitmap_resized = cache_resized.get(image_url + "@" + Integer.toString(height_dest) + "x" + Integer.toString(width_dest));
            if (bitmap_resized == null) {
                Bitmap bitmap = cache_data.get(image_url);
                if ((bitmap == null) && (cache_stream.containsKey(image_url))) {
                    // A ByteArrayInputStream can be read only once, so it is removed as it is
                    // decoded and the Bitmap takes its place in cache_data.
                    bitmap = BitmapFactory.decodeStream(cache_stream.remove(image_url));
                    cache_data.put(image_url, bitmap);
                }
                if ((bitmap == null) && (default_image != null)) {
                    // The default resource is not stored under the url, nor is its resized
                    // drawable, so a later download of the url still shows.
                    bitmap = BitmapFactory.decodeResource(context.getResources(), default_image);
                }
                Log.v("Bitmap Url", image_url);
                Log.v("Bitmap Stats", (bitmap == null) ? "Null" : "Height: " + bitmap.getHeight() + ", Width: " + bitmap.getWidth());
                bitmap_resized = bitmap_resize(bitmap, height_dest, width_dest);
                // Only a drawable of the url's own image is stored. A default or null result is
                // made again on the next call for this size.
                if (cache_data.get(image_url) != null)
                    cache_resized.put(image_url + "@" + Integer.toString(height_dest) + "x" + Integer.toString(width_dest), bitmap_resized);
            }
        }
        return bitmap_resized;
    }

    /**
     * Scales each axis on its own to exactly the requested size, so the aspect ratio is not kept,
     * e.g. 200x100 to 90x90 scales by 0.45 and 0.9. Any exception, e.g. from a non-positive size,
     * is logged and gives null.
     */
    public final BitmapDrawable bitmap_resize(Bitmap bitmap, int height_dest, int width_dest) {
        BitmapDrawable bitmap_resized = null;
        if (bitmap == null) {
            // Leave it null
        } else {
            try {
                int bitmap_width = bitmap.getWidth();
                int bitmap_height = bitmap.getHeight();
                float scaleWidth = ((float) width_dest) / bitmap_width;
                float scaleHeight = ((float) height_dest) / bitmap_height;
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                Bitmap scaled_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap_width, bitmap_height, matrix, true);
                bitmap_resized = new BitmapDrawable(scaled_bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap_resized;
    }
    
    public BeanImage(String image_url_in) {
        image_url = image_url_in;
        
        // The download runs in the constructor, so construction blocks until the request finishes.
        if (   (!TextUtils.isEmpty(image_url)) // There is an image url to fetch 
            && (!cache_data.containsKey(image_url))  // Not cached by data
            && (!cache_stream.containsKey(image_url))) { // Not cached by download
            
            ByteArrayInputStream bytes = onFetchImage();
            if (bytes != null) {
                cache_stream.put(image_url, bytes);
            }
        }
    }
    
    /**
     * Any exception is logged and gives null. A failed download caches nothing, so a later
     * BeanImage for the same url fetches again.
     */
    private ByteArrayInputStream onFetchImage() {
        ByteArrayInputStream bytes = null;
        try {
            if (TextUtils.isEmpty(image_url)) { return null; }
            Log.v("Fetch Image", image_url);
            bytes = HttpConnector.get_bytes(image_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

}
