// A plain stand-in for the Unity engine, which can't be had here: it holds the game's activity and
// logs each message sent to the game under the tag Unity, as gameObject.methodName(message).
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
