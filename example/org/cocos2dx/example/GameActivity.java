package org.cocos2dx.example;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lib.common.filter.CommonMgr;

/** The game's own activity: update and feedback checks, and the privacy button bar. */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the manager to this activity first; AppUpdate and AppFeedBack work on the activity
        // bound here.
        CommonMgr mgr = CommonMgr.getInstance(this);
        mgr.commonCall("initload", "", 0);
        mgr.commonCall("showPrivacyPolicy", "", 0);
    }
}
