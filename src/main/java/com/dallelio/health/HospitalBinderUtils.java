/*
 * Loads an image URL into a view through the shared image loader, returning false when the view is
 * not an ImageView or the URL is blank.
 */
package com.dallelio.health;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dallelio.commons.StringUtils;

public class HospitalBinderUtils {

    /**
     * The same loader settings as article thumbnails: placeholders for loading and empty URIs,
     * memory and disk caching, and power-of-two downscaling.
     */
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_action_add)
            .showImageForEmptyUri(R.drawable.ic_action_achievement)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build();

    public static boolean bindImage(View view, String text){
        boolean ret = true;
        if(view instanceof ImageView){
            // A blank URL returns false and leaves the view unchanged, so the caller decides
            // whether to hide it.
            if(StringUtils.isBlank(text)){
                ret = false;
            } else {
                try {
                    // The load runs asynchronously and any exception here is ignored, so true
                    // means the load was requested, not that the image appeared.
                    ImageLoader.getInstance().displayImage(text, (ImageView) view, options);
                } catch(Exception e){
                }
            }
        } else {
            ret =  false;
        }

        return ret;
    }
}
