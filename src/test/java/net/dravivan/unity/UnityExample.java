/*
 * Runs the plug-in through one whole session, the way a game started from a push would. The
 * launching intent carries "push-42" as its param extra, and that activity becomes Unity's current
 * activity before any plug-in call. The test then works through init, item counts, the data store,
 * the inquiry key, the store and recover screens, and Finish, printing each result.
 */
package net.dravivan.unity;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Plays Unity's part: a game opened from a push calls each method of the plug-in once.
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void play() {
        // Sends Robolectric's captured Android log lines to standard output, so the plug-in's
        // messages appear in the run's output.
        ShadowLog.stream = System.out;
        Intent intent = new Intent().putExtra("param", "push-42");
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        appc plugin = new appc();
        // Codes 0, 1 and 2 switch on the item store, push and data store modules, as appcTest's
        // logs show. The activity class name passed here is the one the push module is given.
        plugin.InitAppC("GameManager", new int[] {0, 1, 2}, "media-key", Activity.class.getName(), "ic_launcher");
        plugin.SetItemCount("coin", 10);
        plugin.AddItemCount("coin", 5);
        System.out.println("coin: " + plugin.GetItemCount("coin") + ", group " + plugin.GetGroupName("coin"));
        System.out.println("put: " + plugin.PutDataStore("stage", "3") + ", stage: " + plugin.GetDataStore("stage"));
        System.out.println("inquiry key: " + plugin.GetInquiryKey());
        plugin.OpenItemStore();
        plugin.OpenGenerate();
        plugin.OpenRestore();
        plugin.ConfirmRestored();
        plugin.Finish();
    }
}
