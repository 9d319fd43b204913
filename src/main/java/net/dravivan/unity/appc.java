/*
 * Bridges a Unity game to the AppC SDK. InitAppC builds the SDK object on the Android UI thread,
 * registers listeners that forward SDK events to a named Unity GameObject through
 * UnitySendMessage, enables the modules listed in the apis array, sets the media key and starts
 * the SDK. The remaining public methods pass calls straight through to the ItemStore, DataStore
 * and Recover parts of that shared instance.
 */
package net.dravivan.unity;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

import com.unity3d.player.UnityPlayer;

import net.dravivan.sdk.AppC;

public class appc {

    /**
     * Assigned only inside InitAppC's UI-thread runnable, and every other method dereferences it,
     * so InitAppC must run before any of them.
     */
    private AppC appC;

	public void InitAppC(
			final String gameObjName,
			final int[] apis,
			final String mediaKey,
			final String activityName,
			final String iconName) {
        
		// appC is set up on the UI thread; InitAppC waits for it, so the other methods can follow.
		final CountDownLatch ready = new CountDownLatch(1);
		// The runnable does the whole setup in order: create the SDK object, register listeners,
		// enable modules, set the media key, then start.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                // AppC初期化処理
                appC = new AppC(UnityPlayer.currentActivity);
    
                // 起動時コールバック設定　ゲーム毎に変更願います。
                appC.setOnStartedListener(new AppC.OnStartedListener() {
                    @Override
                    public void onStarted(boolean result) {
                        // Stays empty if getParam throws, so Unity still receives the start
                        // callback even without a push parameter.
                        String inqKey = "";
                        try{
                            inqKey = AppC.Push.getParam();
                        }catch(Exception ex){}
                        // Unity's OnCallBack receives the result and the key joined by a marker,
                        // for example a successful start with key "abc" sends "true%INIT%abc", and
                        // a failed start with no key sends "false%INIT%".
                        UnityPlayer.UnitySendMessage(gameObjName, "OnCallBack", (result ? "true" : "false") + "%INIT%" + inqKey);
                    }
                });
                
                // 引き継ぎコールバック設定　ゲーム毎に変更願います。
                appC.setOnRecoverListener(new AppC.OnRecoverListener() {

                    @Override
                    public void onRestored(boolean result) {
                        // The result flag is not forwarded, so Unity can tell restore from reset
                        // only by the method name it receives.
                        UnityPlayer.UnitySendMessage(gameObjName, "OnCallBackRecoverRestored", "");
                    }

                    @Override
                    public void onReset(boolean result) {
                        UnityPlayer.UnitySendMessage(gameObjName, "OnCallBackRecoverReset", "");
                    }
                });
                
                // ItemStoreクローズ時コールバック
                appC.setOnItemStoreViewListener(new AppC.OnItemStoreViewListener() {
                    @Override
                    public void onClosedView() {
                        UnityPlayer.UnitySendMessage(gameObjName, "OnCallBackClosedItemstoreView", "");
                    }
                });
                
                // 引継ぎ画面クローズ時コールバック
                appC.setOnRecoverViewListener(new AppC.OnRecoverViewListener(){
                    // Left empty, so closing either recover view sends nothing to Unity.
                    @Override
                    public void onClosedGenerateView() {
                        // 引き継コード発行画面クローズ時に実行されます。
                    }

                    @Override
                    public void onClosedRestoreView() {
                        // 引き継コード入力画面クローズ時に実行されます。
                    }
                });
                                                     
                // 各モジュール設定
                for(int api : apis) {
                    // Codes 0, 1 and 2 enable ItemStore, Push and DataStore; any other value is
                    // ignored, and a repeated code calls on again.
                    switch(api) {
                        case 0:
                            // ItemStore有効化
                            appC.on(AppC.API.ITEM_STORE);
                            Log.d("appc", "plugin itemstore ON");
                            break;
                        case 1:
                            // Push設定 ゲーム毎に変更願います。
                            try{
                                // activityName must be a fully qualified class name; if it cannot
                                // be loaded, push stays off and the loop moves on to the next
                                // code.
                                Class<?> pushActivity = Class.forName(activityName);
                                // A missing icon yields id 0, which is still passed on to the SDK.
                                int iconId = cnvIconId(UnityPlayer.currentActivity, iconName);
                                appC.on(AppC.API.PUSH, pushActivity, iconId);
                                Log.d("appc", "plugin push ON");
                            }catch(ClassNotFoundException e){
                                Log.e("appc", "error not icon", e);
                            }                
                            break;
                        case 2:
                            // DataStore有効化
                            appC.on(AppC.API.DATA_STORE);
                            Log.d("appc", "plugin datastore ON");
                            break;
                        default:
                            break;
                    }
                }
                                   
                // メディアキー設定　ゲーム毎に変更願います。
                appC.setMediaKey(mediaKey);
            
                // AppC起動
                appC.start();
                // Released only after start has been called, so a waiting InitAppC returns with
                // the SDK already started.
                ready.countDown();
		
			}
		});
		// If interrupted, the flag is restored and InitAppC returns early, possibly before appC
		// has been assigned.
		try { ready.await(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }

	}

	public void Finish() {
        appC.finish();
	}

   // ----------------------------------------
   // ItemStore関数

   public void OpenItemStore(){
        appC.ItemStore.openItemStore();
   }

   public String GetGroupName(String id){
       // Looks up the item by id and returns its name.
       return appC.ItemStore.getItem(id).getName();
   }

   public int GetItemCount(String id){
       return appC.ItemStore.getItemCount(id);
   }
   
   public void SetItemCount(String id, int setCount){
       appC.ItemStore.setItemCount(id, setCount);
   }

   public void AddItemCount(String id, int addCount){
       appC.ItemStore.addItemCount(id, addCount);
   }

   public String GetInquiryKey(){
       return appC.getInquiryKey();
   }

   // ----------------------------------------
   // DataStore関数

   public boolean PutDataStore(String key, String val){
       // Returns whatever success flag the SDK's put reports.
       return appC.DataStore.put(key, val);  
   }
   
   public String GetDataStore(String key){
       return appC.DataStore.get(key);
   }

   // ----------------------------------------
   // Recover関数

   public void OpenGenerate(){
       appC.Recover.openGenerate();
   }

   public void OpenRestore(){
       appC.Recover.openRestore(); 
   }
   
   public void ConfirmRestored(){
	   appC.Recover.confirmRestored(); 
   }

   // ----------------------------------------
   // その他関数

   // drawable → mipmap の順でアイコンIDを検索、見つからなければ0
   static int cnvIconId(Context ctx, String iconName){
       // Zero is what getIdentifier returns for an unknown name, so it doubles as the "not found"
       // result.
       int id = 0;
       try{ id = ctx.getResources().getIdentifier(iconName, "drawable", ctx.getPackageName()); }catch(Exception ex){}
       // Tried only when the drawable lookup gave 0; an exception in either lookup is swallowed
       // and leaves the id unchanged.
       if (id == 0){ try{ id = ctx.getResources().getIdentifier(iconName, "mipmap", ctx.getPackageName()); }catch(Exception ex){} }
       return id;
   }

}
