package org.cocos2dx.lib.common.filter;

import android.app.Activity;
import android.content.Intent;

/**
 * Lazily created singleton. It works on CommonMgr's activity, so CommonMgr.getInstance(activity)
 * must have run first.
 */
public class AppFeedBack {
    private static AppFeedBack instance = null;

    private AppFeedBack() {
    }

    public static AppFeedBack getInstance() {
        if (instance == null) {
            instance = new AppFeedBack();
        }
        return instance;
    }

    /**
     * Offers the feedback screen once per device: the first call stores that it ran and posts
     * showFeedBack, later calls do nothing.
     */
    public void checkFeedBack() {
        // The flag is stored before showFeedBack is posted, so a second call finds it set, even
        // after a restart.
        CommonDataBase db = CommonDataBase.getInstance(CommonMgr.getInstance().getActivity());
        if (!db.getLocalFeedBack()) {
            db.saveLocalFeedBack();
            CommonMgr.getInstance().commonCall("showFeedBack", "", 0);
        }
    }

    public void showFeedBack() {
        Activity activity = CommonMgr.getInstance().getActivity();
        // Opens the screen on every call; only checkFeedBack limits it to once.
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }
}
