/*
 * Fills an article list item: title, publish time and source as text, the summary only when it is
 * not blank, and up to three thumbnails loaded through the image loader. bind(View, Article) looks
 * up each child view and passes it, with its text, to bind(View, String). That method picks the
 * behavior from the view's id: text fields, the summary's visibility toggle, or image slots.
 */
package com.dallelio.health;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dallelio.commons.DateUtils;
import com.dallelio.commons.StringUtils;
import com.dallelio.remote.Article;

import java.util.Arrays;
import java.util.List;

public class ArticleBinderUtils {

    private static final List<Integer> TEXT_VIEW_IDS = Arrays.asList(R.id.title, R.id.publishTime, R.id.source);

    /**
     * Thumbnail slots in order: thumbnail i of the article goes to the i-th id in this list.
     */
    private static final List<Integer> IMAGE_VIEW_IDS = Arrays.asList(R.id.image1, R.id.image2, R.id.image3);

    /**
     * Shared image options: one drawable shows while loading and another for an empty URI. Images
     * are cached in memory and on disk and downscaled by powers of two.
     */
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_action_add)
            .showImageForEmptyUri(R.drawable.ic_action_achievement)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build();

    public static void bind(View view, Article article){
        bind(view.findViewById(R.id.title), article.getTitle());
        bind(view.findViewById(R.id.summary), article.getSummary());
        bind(view.findViewById(R.id.publishTime), DateUtils.formatYMDhm(article.getStartPublishTime()));
        bind(view.findViewById(R.id.source), article.getSource());

        List<String> thumbnails = article.getThumbnails();
        int i = 0;
        for(int imageViewId : IMAGE_VIEW_IDS){
            String thumbnail = null;
            // With two thumbnails, image1 and image2 get them and image3 gets null, so image3 is
            // hidden. A null thumbnail list hides all three.
            if(thumbnails != null && thumbnails.size() > i){
                thumbnail = thumbnails.get(i);
            }
            bind(view.findViewById(imageViewId), thumbnail);
            i ++;
        }
    }

    private static boolean bind(View view, String text){
        boolean ret = true;
        int viewId = view.getId();
        if(TEXT_VIEW_IDS.contains(viewId)){
            // Blank text clears the field, so a recycled view does not keep an earlier article's
            // title.
            String finalText = StringUtils.isBlank(text) ? "" : text;
            ((TextView)view).setText(finalText);
        }else if (viewId == R.id.summary){
            if(StringUtils.isBlank(text)){
                // The summary is hidden when empty rather than left as a blank line.
                view.setVisibility(View.GONE);
            }else{
                view.setVisibility(View.VISIBLE);
                ((TextView)view).setText(text);
            }
        }else if (IMAGE_VIEW_IDS.contains(viewId)){
            if(StringUtils.isBlank(text)){
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                try {
                    // Any exception from starting the load is ignored, so one bad URL does not
                    // stop the rest of the item from binding.
                    ImageLoader.getInstance().displayImage(text, (ImageView) view, options);
                } catch(Exception e){}
            }
        } else {
            // Unknown ids leave the view untouched and return false. bind(View, Article) ignores
            // this result.
            ret =  false;
        }
        return ret;
    }
}
