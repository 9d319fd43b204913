// A plain stand-in for the AppC SDK (an ad, item-store and push service), which can't be had here and
// is not rebuilt: no server and no screens; its state is kept in the app's SharedPreferences. It has
// only the members that appc calls; the view and recover listeners are called only while started.
package net.dravivan.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.EnumSet;
import java.util.UUID;

public class AppC {
    public interface OnStartedListener { void onStarted(boolean result); }
    public interface OnRecoverListener { void onRestored(boolean result); void onReset(boolean result); }
    public interface OnItemStoreViewListener { void onClosedView(); }
    public interface OnRecoverViewListener { void onClosedGenerateView(); void onClosedRestoreView(); }
    public enum API { ITEM_STORE, PUSH, DATA_STORE }

    private static Activity activity;
    private final SharedPreferences prefs;
    private final EnumSet<API> apis = EnumSet.noneOf(API.class);
    private String mediaKey;
    private boolean started;
    private OnStartedListener startedListener;
    private OnRecoverListener recoverListener;
    private OnItemStoreViewListener itemStoreViewListener;
    private OnRecoverViewListener recoverViewListener;

    public final ItemStoreApi ItemStore = new ItemStoreApi();
    public final DataStoreApi DataStore = new DataStoreApi();
    public final RecoverApi Recover = new RecoverApi();

    public AppC(Activity a) {
        activity = a;
        prefs = a.getSharedPreferences("appc", Activity.MODE_PRIVATE);
    }

    public void setOnStartedListener(OnStartedListener l) { startedListener = l; }
    public void setOnRecoverListener(OnRecoverListener l) { recoverListener = l; }
    public void setOnItemStoreViewListener(OnItemStoreViewListener l) { itemStoreViewListener = l; }
    public void setOnRecoverViewListener(OnRecoverViewListener l) { recoverViewListener = l; }

    public void on(API api) { apis.add(api); }
    public void on(API api, Class<?> pushActivity, int iconId) { apis.add(api); }
    public void setMediaKey(String key) { mediaKey = key; }

    public void start() {
        started = mediaKey != null && !mediaKey.isEmpty();
        startedListener.onStarted(started);
    }

    public void finish() { started = false; }

    public String getInquiryKey() {
        String key = prefs.getString("inquiryKey", null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            prefs.edit().putString("inquiryKey", key).apply();
        }
        return key;
    }

    public static class Push {
        public static String getParam() {
            String param = activity.getIntent().getStringExtra("param");
            return param == null ? "" : param;
        }
    }

    public static class Item {
        private final String name;
        Item(String name) { this.name = name; }
        public String getName() { return name; }
    }

    public class ItemStoreApi {
        public void openItemStore() {
            if (started && apis.contains(API.ITEM_STORE)) itemStoreViewListener.onClosedView();
        }
        public Item getItem(String id) { return new Item(id); }
        public int getItemCount(String id) { return prefs.getInt("item." + id, 0); }
        public void setItemCount(String id, int n) { prefs.edit().putInt("item." + id, n).apply(); }
        public void addItemCount(String id, int n) { setItemCount(id, getItemCount(id) + n); }
    }

    public class DataStoreApi {
        public boolean put(String key, String value) {
            if (!apis.contains(API.DATA_STORE)) return false;
            prefs.edit().putString("data." + key, value).apply();
            return true;
        }
        public String get(String key) { return prefs.getString("data." + key, null); }
    }

    public class RecoverApi {
        public void openGenerate() {
            Log.i("AppC", "hand-over code " + getInquiryKey());
            if (started) recoverViewListener.onClosedGenerateView();
        }
        public void openRestore() {
            if (!started) return;
            recoverListener.onRestored(true);
            recoverViewListener.onClosedRestoreView();
        }
        public void confirmRestored() {
            if (started) recoverListener.onReset(true);
        }
    }
}
