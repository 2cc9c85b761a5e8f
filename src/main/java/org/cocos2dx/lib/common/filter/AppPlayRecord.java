/*
 * Keeps a short, newest-first list of PlayRecord entries stored as JSON in the shared
 * CommonDataBase. getInstance lazily creates the single instance and binds the database, and
 * savePlayRecord rewrites the whole stored list on every call.
 */
package org.cocos2dx.lib.common.filter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.Queue;

public class AppPlayRecord {
    private static AppPlayRecord instance = null;
    private CommonDataBase db = null;

    private AppPlayRecord() {
    }

    public static AppPlayRecord getInstance() {
        if (instance == null) {
            instance = new AppPlayRecord();
            instance.db = CommonDataBase.getInstance();
        }
        return instance;
    }

    public String getPlayRecord() {
        return this.db.getLocalPlayRecord();
    }

    /**
     * Builds the new list with play first, then older entries whose URL does not contain play's
     * URL, stopping once it holds three. For example, stored [A, B, C] plus new D saves [D, A, B],
     * and saving A again over [A, B] gives [A, B].
     */
    public void savePlayRecord(PlayRecord play) {
        String url = play.getUrl();
        String localdata = this.db.getLocalPlayRecord();
        Gson gson = new Gson();
        Queue<PlayRecord> localqueue = gson.fromJson(localdata, new TypeToken<Queue<PlayRecord>>() {
        }.getType());
        LinkedList<PlayRecord> linkedList = new LinkedList<>();
        linkedList.offer(play);
        for (PlayRecord localplay : localqueue) {
            if (!localplay.getUrl().contains(url)) {
                linkedList.offer(localplay);
            }
            if (linkedList.size() >= 3) {
                break;
            }
        }
        this.db.savePlayRecord(gson.toJson(linkedList, new TypeToken<Queue<PlayRecord>>() {
        }.getType()));
    }
}
