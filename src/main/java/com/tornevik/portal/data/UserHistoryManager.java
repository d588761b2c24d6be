/*
 * Keeps three histories under separate keys: browse records and search words as lists, video
 * positions as a map by video id. Each save reads the whole stored value, changes it in memory and
 * writes all of it back. The two list saves go through save, which trims to MAX_SIZE; the video
 * map has no cap.
 */
package com.tornevik.portal.data;

import android.content.Context;
import android.text.TextUtils;

import com.tornevik.portal.utils.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Browse history, search history and video resume positions, kept through DataUtils. The lists
 * read newest first, hold each entry once and keep at most MAX_SIZE entries.
 */
public class UserHistoryManager {

    private static final int MAX_SIZE = 10;
    private static final String KEY_BROWS = "history_brows";
    private static final String KEY_SEARCH = "history_search";
    private static final String KEY_VIDEO = "history_video";

    private final Context mContext;

    /**
     * Package-private; UserManager.getHistoryManager makes one with its application context and
     * reuses it.
     */
    UserHistoryManager(Context context) {
        mContext = context;
    }

    public void saveBrowsHistory(PostRecordBean bean) {
        List<PostRecordBean> list = getBrowsHistoryList();
        // Walks backwards so removing index i does not shift entries still to be checked. A match
        // needs both id and type: with [a/1, b/1, a/3], saving a/1 removes only index 0 and the
        // list ends as [a/1, b/1, a/3].
        for (int i = list.size() - 1; i >= 0; i--) {
            PostRecordBean old = list.get(i);
            if (TextUtils.equals(old.id, bean.id) && old.type == bean.type) {
                list.remove(i);
            }
        }
        list.add(0, bean);
        save(list, KEY_BROWS);
    }

    public List<PostRecordBean> getBrowsHistoryList() {
        List<PostRecordBean> list = (List<PostRecordBean>) DataUtils.deserializationWithSP(mContext, KEY_BROWS);
        return list == null ? new ArrayList<PostRecordBean>() : list;
    }

    public void clearBrowsHistoryList() {
        DataUtils.remove(KEY_BROWS);
    }

    public void saveSearchHistory(String keyWord) {
        List<String> list = getSearchHistoryList();
        // Drops the earlier copy of the word so it moves to the front instead of appearing twice.
        list.remove(keyWord);
        list.add(0, keyWord);
        save(list, KEY_SEARCH);
    }

    public List<String> getSearchHistoryList() {
        List<String> list = (List<String>) DataUtils.deserializationWithSP(mContext, KEY_SEARCH);
        return list == null ? new ArrayList<String>() : list;
    }

    public void clearSearchHistoryList() {
        DataUtils.remove(KEY_SEARCH);
    }

    public void saveVideoHistory(String videoId, long position) {
        HashMap<String, Long> positions = getVideoPositions();
        positions.put(videoId, position);
        DataUtils.serializationWithSP(positions, KEY_VIDEO);
    }

    public void removeVideoHistory(String videoId) {
        HashMap<String, Long> positions = getVideoPositions();
        // Writes back only when the id was present, so removing an unknown id costs no write.
        if (positions.remove(videoId) != null) {
            DataUtils.serializationWithSP(positions, KEY_VIDEO);
        }
    }

    /**
     * The saved position in ms, or 0 when none is saved.
     */
    public long getVideoPosition(String videoId) {
        Long position = getVideoPositions().get(videoId);
        return position == null ? 0 : position;
    }

    private HashMap<String, Long> getVideoPositions() {
        HashMap<String, Long> positions = (HashMap<String, Long>) DataUtils.deserializationWithSP(mContext, KEY_VIDEO);
        return positions == null ? new HashMap<String, Long>() : positions;
    }

    private static void save(List<?> list, String key) {
        // subList is a view on the full list, so its first MAX_SIZE entries are copied into an
        // ArrayList of their own. With 11 entries after a save, index 10, the oldest, is dropped.
        DataUtils.serializationWithSP(new ArrayList<>(list.subList(0, Math.min(MAX_SIZE, list.size()))), key);
    }
}
