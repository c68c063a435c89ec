/*
 * Holds the loaded app data in memory and derives the start-screen lists from it. Callers fill the
 * public collections and call addRootCategory and addQRObject as data arrives. finalize then sorts
 * the raw lists and builds the service, pin-drawable, start and misc lists in a fixed order. Every
 * build step appends, so a repeated call duplicates entries. Bitmaps are shared through an LRU
 * cache sized from the device memory class.
 */
package com.velrorel.komuna.data;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import de.komuna.aichach.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DataOrganizer {

    public HashMap<Integer, Category> rootUCMMap = null;
    /**
     * Root categories in the order they were added; rootUCMMap holds the same objects by id.
     */
    public List<Category> UCMList = null;
    public HashMap<Integer, NewsWrapper> newsMap = null;
    public ArrayList<RSPObject> rspObjectList = null;
    public ArrayList<MiscObject> miscObjectList = null;
    public ArrayList<ServiceModuls> serviceModulsList = null;
    public ArrayList<StartListItem> startItemList = null;
    public ArrayList<QRDataObject> qrDataList = null;
    public ArrayList<WeatherObject> weatherList = null;
    /**
     * Starts with an "Alle" entry with id 0, followed by the root categories that have position
     * information.
     */
    public ArrayList<FilterObject> filterCategoryList = null;
    public ArrayList<StartListItem> ucmItemList = null;
    public ArrayList<StartListItem> aktuellesItemList = null;
    public ArrayList<StartListItem> serviceItemList = null;
    public ArrayList<StartListItem> rspItemList = null;

    public CustomerObject customerObject = null;

    /**
     * Filled by populateResourceMap, mapping each root category id to a drawable resource id.
     */
    private HashMap<Integer, Integer> rootCategoryDrawables = null;
    private LruCache<String, Bitmap> imageCache = null;

    private Context context = null;

    public DataOrganizer(Context context) {
        this.context = context;

        UCMList = new ArrayList<Category>();
        rootUCMMap = new HashMap<Integer, Category>();
        newsMap = new HashMap<Integer, NewsWrapper>();
        rspObjectList = new ArrayList<RSPObject>();
        miscObjectList = new ArrayList<MiscObject>();
        serviceModulsList = new ArrayList<ServiceModuls>();
        qrDataList = new ArrayList<QRDataObject>();
        weatherList = new ArrayList<WeatherObject>();
        startItemList = new ArrayList<StartListItem>();
        filterCategoryList = new ArrayList<FilterObject>();
        ucmItemList = new ArrayList<StartListItem>();
        aktuellesItemList = new ArrayList<StartListItem>();
        serviceItemList = new ArrayList<StartListItem>();
        rspItemList = new ArrayList<StartListItem>();

        FilterObject alleFilterObject = new FilterObject(0, "Alle");
        filterCategoryList.add(alleFilterObject);

        rootCategoryDrawables = new HashMap<>();

        // Get memory class of this device, exceeding this amount will throw an
        // OutOfMemory exception.
        final int memClass = ((ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE)).getMemoryClass();

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = 1024 * 1024 * memClass / 8;

        imageCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in bytes
                // rather than number of items.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * Keeps the first bitmap stored for a key; a later bitmap under the same key is dropped, not
     * swapped in.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            imageCache.put(key, bitmap);
        }
    }


    /**
     * Ignores a url already in the list, so each url appears once, stamped with the time it was
     * first added.
     */
    public void addQRObject(String url) {
        for (QRDataObject obj : qrDataList) {
            if (obj.url.equals(url)) {
                return;
            }
        }
        qrDataList.add(new QRDataObject(new Date(), url));
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return imageCache.get(key);
    }

    public void addRootCategory(Category rootCategory) {
        // Each root category is stored twice: keyed by id for lookup and in insertion order in
        // UCMList. Only categories with position information become map filters.
        rootUCMMap.put(rootCategory.id, rootCategory);
        UCMList.add(rootCategory);

        if (rootCategory.hasPositionInformation) {
            FilterObject filterObject = new FilterObject(rootCategory.id, rootCategory.title);

            filterCategoryList.add(filterObject);
        }
    }

    /**
     * Only valid after finalize has filled the map, and only for root category ids; a missing id
     * yields null, which unboxing turns into a NullPointerException.
     */
    public int getDrawableResourceId(int categoryId) {
        return rootCategoryDrawables.get(categoryId);
    }

    /**
     * Sorting comes first, so the three items later added by populateMiscList stay at the end of
     * miscObjectList. populateServiceModels must run before populateStartList, which reads
     * serviceModulsList.
     */
    @Override
    public void finalize() {
        Collections.sort(rspObjectList);
        Collections.sort(miscObjectList);

        populateServiceModels();
        populateResourceMap();
        populateStartList();
        populateMiscList();
    }

    /**
     * Assigns drawables named pin_1 up to pin_11 in HashMap iteration order, not by category
     * order. Example: 13 categories get pin_1 to pin_11, then pin_11 twice more. getIdentifier
     * returns 0 when no drawable has the name.
     */
    private void populateResourceMap() {
        int inc = 1;

        for (Category cat : rootUCMMap.values()) {
            String drawableName = "pin_" + String.valueOf(inc);

            int resourceId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());

            rootCategoryDrawables.put(cat.id, resourceId);

            if (inc < 11) {
                inc++;
            }
        }
    }

    private void populateMiscList() {
        MiscObject weather = new MiscObject();

        weather.name = context.getString(R.string.misc_weather);

        miscObjectList.add(weather);

        MiscObject rateApp = new MiscObject();
        rateApp.name = context.getString(R.string.misc_rate_app);

        miscObjectList.add(rateApp);

        MiscObject ad = new MiscObject();

        ad.name = context.getString(R.string.misc_advise_app);

        miscObjectList.add(ad);
    }

    private void populateServiceModels() {
        serviceModulsList.add(ServiceModuls.QR_SCANNER);
        serviceModulsList.add(ServiceModuls.REPORT_SERVICE);
        serviceModulsList.add(ServiceModuls.TIMETABLE);
    }

    /**
     * Builds startItemList as the sections News, UCM, RSP and Service, each led by a separator,
     * and fills a separate list per section with identical but distinct items. News and its
     * separator are skipped when newsMap is empty; the other separators are added even for empty
     * sections.
     */
    private void populateStartList() {
        // News
        if (! newsMap.isEmpty()) {
            startItemList.add(getSeperatorItem(context.getString(R.string.cd_hd_news)));

            ArrayList<NewsWrapper> newsList = new ArrayList<NewsWrapper>(newsMap.values());

            // Sorts by NewsWrapper order, since HashMap values come in no defined order.
            Collections.sort(newsList);

            for (NewsWrapper wrapper : newsList) {
                this.aktuellesItemList.add(new StartListItem(Moduls.NEWS, wrapper.id, wrapper.title, wrapper.url,
                        false, null));
                startItemList.add(new StartListItem(Moduls.NEWS, wrapper.id, wrapper.title, wrapper.url, false, null));
            }
        }

        // UCM
        startItemList.add(getSeperatorItem(context.getString(R.string.cd_hd_ucm)));

        ArrayList<Category> ucmList = new ArrayList<Category>(rootUCMMap.values());

        // Sorted by UCMBaseObject order, not by UCMList insertion order.
        Collections.sort(ucmList);

        for (Category ucm : ucmList) {
            this.ucmItemList.add(new StartListItem(Moduls.UCM, ucm.id, ucm.title, null, false, null));
            startItemList.add(new StartListItem(Moduls.UCM, ucm.id, ucm.title, null, false, null));
        }

        // RSP
        startItemList.add(getSeperatorItem(context.getString(R.string.cd_hd_rsp)));

        // rspObjectList was already sorted in finalize. Entries with showOnStartpage false are
        // left out of both lists, and RSP items carry id 0 with the link as url.
        for (RSPObject rsp : rspObjectList) {
            if (rsp.showOnStartpage) {
                this.rspItemList.add(new StartListItem(Moduls.RSP, 0, rsp.name, rsp.link, false, null));
                startItemList.add(new StartListItem(Moduls.RSP, 0, rsp.name, rsp.link, false, null));
            }
        }

        startItemList.add(getSeperatorItem(context.getString(R.string.cd_hd_service)));
        for (ServiceModuls service : serviceModulsList) {
            this.serviceItemList.add(new StartListItem(Moduls.SERVICE, 0, service.toString(), null, false, service));
            startItemList.add(new StartListItem(Moduls.SERVICE, 0, service.toString(), null, false, service));
        }
    }

    /**
     * Separators are the only items built with a null module and true in the flag position that
     * content items fill with false.
     */
    private StartListItem getSeperatorItem(String name) {
        return new StartListItem(null, 0, name, null, true, null);
    }
}
