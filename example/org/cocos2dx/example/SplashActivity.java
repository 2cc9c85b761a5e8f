package org.cocos2dx.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import org.cocos2dx.lib.common.filter.CommonMgr;

/** The game's launch activity: the library's splash screens, then GameActivity. */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the library's splash screens on this activity; GameActivity is the class passed
        // on as the next screen.
        CommonMgr.initSplashBg(this, GameActivity.class);
    }

    /** Called by CommonMgr once the player has agreed to the privacy policy. */
    public void showSpalsh() {
        CommonMgr.getInstance().moveToNextDelay();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onSplashKeyDown hands other keys back to onKeyDown, so only these two go to it.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return CommonMgr.onSplashKeyDown(this, keyCode, event);
        }
        // Every other key keeps the platform's default handling.
        return super.onKeyDown(keyCode, event);
    }
}
