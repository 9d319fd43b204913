/*
 * Tests the plug-in under Robolectric and judges it by the Android log. Messages to the game
 * appear under the tag Unity through the UnityPlayer stub, and the plug-in's own lines appear
 * under appc. Each init builds a fresh activity whose intent holds a param extra, makes it Unity's
 * current activity and calls InitAppC with the object name G. Init clears the log first, so
 * assertions see only lines from the latest init.
 */
package net.dravivan.unity;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class appcTest {
    /**
     * A class name Robolectric can load, so the push module can be switched on; an unknown name
     * gives "error not icon" instead.
     */
    private static final String GAME = Activity.class.getName();

    private static appc init(String param, String mediaKey, String activityName, int... apis) {
        ShadowLog.clear();
        Intent intent = new Intent().putExtra("param", param);
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        appc plugin = new appc();
        plugin.InitAppC("G", apis, mediaKey, activityName, "icon");
        return plugin;
    }

    private static appc init(int... apis) {
        return init("p1", "key", GAME, apis);
    }

    private static List<String> log(String tag) {
        // Keeps only the message text, in the order it was logged, so whole sequences can be
        // compared with asList.
        return ShadowLog.getLogsForTag(tag).stream().map(i -> i.msg).collect(Collectors.toList());
    }

    @Test
    public void startSwitchesModulesOnAndReportsParam() {
        init(0, 1, 2);
        // The callback joins the start result, the INIT tag and the param with %.
        assertEquals(asList("G.OnCallBack(true%INIT%p1)"), log("Unity"));
        assertEquals(asList("plugin itemstore ON", "plugin push ON", "plugin datastore ON"), log("appc"));
        // With no param extra and an empty media key, the callback carries false and nothing after
        // the last %.
        init(null, "", GAME);
        assertEquals(asList("G.OnCallBack(false%INIT%)"), log("Unity"));
    }

    @Test
    public void unknownPushClassLeavesPushOffAndUnknownCodeIsIgnored() {
        init("p1", "key", "no.such.Activity", 0, 1, 2, 9);
        // Code 9 adds no line, and the push line is replaced by the error line while the other two
        // modules still report ON.
        assertEquals(asList("plugin itemstore ON", "error not icon", "plugin datastore ON"), log("appc"));
    }

    @Test
    public void iconIsDrawableThenMipmapElseZero() {
        // The wrapper changes only the package name to android. The asserts expect the platform's
        // own resource ids, so lookups go by that package.
        Context system = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() { return "android"; }
        };
        assertEquals(android.R.drawable.sym_def_app_icon, appc.cnvIconId(system, "sym_def_app_icon"));
        // The assert expects this name to resolve to a mipmap, showing the fallback after the
        // drawable lookup.
        int mipmap = appc.cnvIconId(system, "sym_def_app_icon_foreground");
        assertEquals("mipmap", system.getResources().getResourceTypeName(mipmap));
        assertEquals(0, appc.cnvIconId(system, "no_such_icon"));
    }

    @Test
    public void itemCounts() {
        appc plugin = init(0, 1, 2);
        plugin.SetItemCount("coin", 2);
        plugin.AddItemCount("coin", 3);
        assertEquals(5, plugin.GetItemCount("coin"));
        assertEquals(0, plugin.GetItemCount("gem"));
        assertEquals("coin", plugin.GetGroupName("coin"));
        // A one-element array lets the lambda hand its result back to the test thread.
        int[] count = {0};
        Thread unity = new Thread(() -> {
            appc other = new appc();
            // A second instance, initialised on another thread, must see the count of 5 written
            // through the first instance.
            other.InitAppC("G", new int[] {0}, "key", GAME, "icon");
            count[0] = other.GetItemCount("coin");
        });
        unity.start();
        while (unity.isAlive()) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, count[0]);
    }

    @Test
    public void dataStoreKeepsValuesOnlyWhenOn() {
        assertTrue(init(2).PutDataStore("stage", "3"));
        // A fresh init still reads "3", so stored values outlive the instance that wrote them.
        assertEquals("3", init(2).GetDataStore("stage"));
        appc off = init(0, 1);
        // Without code 2, put returns false and nothing is stored, so get gives null.
        assertFalse(off.PutDataStore("level", "4"));
        assertNull(off.GetDataStore("level"));
    }

    @Test
    public void itemStoreCloseIsReportedOnlyWhenOn() {
        // Without code 0 the close callback must not reach the game.
        init(1, 2).OpenItemStore();
        assertFalse(log("Unity").contains("G.OnCallBackClosedItemstoreView()"));
        init(0).OpenItemStore();
        assertTrue(log("Unity").contains("G.OnCallBackClosedItemstoreView()"));
    }

    @Test
    public void recoverAndInquiryKey() {
        appc plugin = init(0, 1, 2);
        assertFalse(plugin.GetInquiryKey().isEmpty());
        plugin.OpenRestore();
        plugin.ConfirmRestored();
        // Expects exactly one message each from OpenRestore and ConfirmRestored, in call order,
        // after the init callback.
        assertEquals(asList("G.OnCallBack(true%INIT%p1)", "G.OnCallBackRecoverRestored()", "G.OnCallBackRecoverReset()"), log("Unity"));
    }

    @Test
    public void finishEndsTheSession() {
        appc plugin = init(0);
        // After Finish, opening the store sends nothing to the game, so only the init callback
        // remains.
        plugin.Finish();
        plugin.OpenItemStore();
        assertEquals(asList("G.OnCallBack(true%INIT%p1)"), log("Unity"));
    }
}
