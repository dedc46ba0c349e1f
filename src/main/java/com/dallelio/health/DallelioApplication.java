/*
 * Keeps a static registry that maps service interface types to service instances, and sets up
 * shared state when the app starts. Each service object is registered under every interface it
 * answers, so a fragment asks getService with its own nested interface and gets the shared
 * instance. onCreate then initialises the check item data, the followed-items service and the
 * image loader.
 */
package com.dallelio.health;

import android.app.Application;

import com.dallelio.health.fragment.CheckRecordListFragment;
import com.dallelio.health.fragment.DiaryListFragment;
import com.dallelio.health.fragment.HomeFragment;
import com.dallelio.health.fragment.LineChartFragment;
import com.dallelio.health.fragment.LineChartListFragment;
import com.dallelio.health.fragment.RemindEditFragment;
import com.dallelio.health.fragment.RemindListFragment;
import com.dallelio.health.service.CheckRecordService;
import com.dallelio.health.service.DefaultCheckRecordDataAccessService;
import com.dallelio.health.service.DefaultCheckRecordLineDataListService;
import com.dallelio.health.service.DefaultDiaryService;
import com.dallelio.health.service.DefaultFollowedGroupedCheckItemListService;
import com.dallelio.health.service.DefaultRemindListService;
import com.dallelio.health.service.impl.DefaultCheckRecordService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

public class DallelioApplication extends Application {

    /**
     * Filled when the class loads, so receivers started without the app's onCreate (after boot)
     * find the services too.
     */
    private static final Map<Class, Object> services = new HashMap<Class, Object>();

    static {
        // One DefaultRemindListService answers both the list and the edit fragments, so both see
        // the same instance and its state.
        register(new DefaultRemindListService(),
                RemindListFragment.RemindListService.class, RemindEditFragment.RemindEditService.class);
        register(new DefaultCheckRecordDataAccessService(),
                CheckRecordDataAccessService.class, CheckRecordListFragment.CheckRecordLoadService.class);
        register(new DefaultCheckRecordService(), CheckRecordService.class);
        register(new DefaultDiaryService(), DiaryService.class, DiaryListFragment.DiaryLoadService.class);
        register(new DefaultFollowedGroupedCheckItemListService(),
                HomeFragment.FollowedGroupedCheckItemListService.class,
                LineChartFragment.FollowGroupedCheckItemService.class);
        register(new DefaultCheckRecordLineDataListService(),
                CheckRecordLineDataListService.class, LineChartListFragment.LineChartDataLoadService.class);
    }

    /**
     * A type registered twice keeps the later service.
     */
    private static void register(Object service, Class... types) {
        for (Class type : types) {
            services.put(type, service);
        }
    }

    public static <T> T getService(Class<T> type) {
        // An unregistered type gives null, and the cast is unchecked.
        return (T) services.get(type);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CheckItemsManagerUtils.init(this);
        new DefaultFollowedGroupedCheckItemListService().init(this);
        // The ImageLoader singleton must be initialised before any image is loaded through it;
        // here it gets the library's default configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
