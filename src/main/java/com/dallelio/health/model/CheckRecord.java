/*
 * Holds one check result: a category, a date and an ordered map from check item id to its text
 * value, plus sync fields for a hash, a unique id and a synced flag. Values go in through
 * addRecord or setItemValueMap. They come out one at a time, as the whole map, or as JSON built
 * from the map by getContent. Each new record starts unsynced.
 */
package com.dallelio.health.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class CheckRecord implements Serializable {

    private long id;

    private int categoryId;

    private int hash;
    private String uniqueId;
    private boolean synced;

    private Date checkDate;

    /**
     * LinkedHashMap keeps insertion order, so getContent writes items in the order addRecord added
     * them; putting an existing item id again replaces its value but keeps its place.
     */
    private Map<Integer, String> itemValueMap = new LinkedHashMap<>();

    public CheckRecord(long id, int categoryId, Date checkDate) {
        this.synced = false;
        this.id = id;
        this.categoryId = categoryId;
        this.checkDate = checkDate;
    }

    public long getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void addRecord(int checkItemId, String value) {
        itemValueMap.put(checkItemId, value);
    }

    public Map<Integer, String> getItemValueMap() {
        return itemValueMap;
    }

    public Date getCheckDate() {
        return checkDate;
    }

    /**
     * Gson writes the Integer keys as JSON names, so item 3 with value "5" comes out as {"3":"5"}.
     */
    public String getContent() {
        return new Gson().toJson(itemValueMap);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Swaps in the given map itself, so later addRecord calls write into the caller's map.
     */
    public void setItemValueMap(Map<Integer, String> itemValueMap) {
        this.itemValueMap = itemValueMap;
    }

    /**
     * Returns null when no value was recorded for that item id.
     */
    public String getItemValue(int checkItemId) {
        return itemValueMap.get(checkItemId);
    }

    public int getHash() {
        return hash;
    }

    public void setHash(int hash) {
        this.hash = hash;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }
}
