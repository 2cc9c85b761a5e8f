/*
 * Tests the library under Robolectric. The permission tips should list and then request only
 * ungranted permissions, and the play-record store should keep the three newest distinct URLs,
 * newest first. Each test calls install first so singleton state from an earlier test cannot leak
 * in.
 */
package org.cocos2dx.lib.common.filter;

import static org.cocos2dx.lib.common.filter.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cocos2dx.lib.commonfilter.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void permissionTipsListPermissionsAndRequestThoseNotGranted() throws Exception {
        install();
        GameActivity activity = start();
        AppPrivacyPolicy.showPermissionTips(activity);
        LinearLayout list = activity.findViewById(R.id.permission_layout);
        // With nothing granted, exactly one row is listed, and its label must start with the
        // expected text.
        assertEquals(1, list.getChildCount());
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().startsWith("电话"));

        // Agreeing must stop the tips from showing again and request only what is still missing,
        // here just READ_PHONE_STATE.
        activity.findViewById(R.id.agree_btn).performClick();
        assertFalse(AppPrivacyPolicy.isShowTips(activity));
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void permissionTipsRequestNothingWhenAllGranted() throws Exception {
        install();
        GameActivity activity = start();
        // Granted before the tips appear, so after agreeing the shadow records no request at all.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppPrivacyPolicy.showPermissionTips(activity);
        activity.findViewById(R.id.agree_btn).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    private static void play(String url) {
        PlayRecord record = new PlayRecord();
        record.setUrl(url);
        AppPlayRecord.getInstance().savePlayRecord(record);
    }

    @Test
    public void playRecordsKeepNewestThreeWithoutRepeats() throws Exception {
        install();
        // install nulled the database singleton, so it is rebuilt here with an activity before any
        // record is read.
        CommonDataBase.getInstance(start());
        assertEquals("[]", AppPlayRecord.getInstance().getPlayRecord());
        play("a");
        play("b");
        // Replaying a moves it to the front instead of adding a duplicate: a, b, a gives [a, b].
        play("a");
        assertEquals("[{\"url\":\"a\"},{\"url\":\"b\"}]", AppPlayRecord.getInstance().getPlayRecord());
        play("c");
        play("d");
        // c then d push past three entries, so the oldest, b, is dropped, giving [d, c, a].
        assertEquals("[{\"url\":\"d\"},{\"url\":\"c\"},{\"url\":\"a\"}]", AppPlayRecord.getInstance().getPlayRecord());
    }
}
