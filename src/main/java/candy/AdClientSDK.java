/*
 * Defines the operations every ad backend offers (init, load, readiness, loaded network, show) and
 * a factory that picks a backend from the host app's package name.
 */
package candy;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public abstract class AdClientSDK {
    private final String TAG = "AdClientSDK";

    public abstract void init(String appkey);
    public abstract void loadAd(String adUnitId);
    public abstract String getLoadedNetwork();
    public abstract boolean isAdReady();
    public abstract String showAd();


    /**
     * A null activity falls back to the Unity player's current activity. Package names ending in
     * ".amazon" get the AdMob client and all others get the IronSource client. Any exception, such
     * as a null activity here, also yields the IronSource client.
     */
    public static AdClientSDK getInstance(Activity activity,IUnityAds listener){

        if(activity == null){
            activity = UnityPlayer.currentActivity;
        }

        try{

            if(activity.getPackageName().endsWith(".amazon")){


                return  AdMobClientSDK.getInstance(activity, listener);
            }else{

                return  AdIronSourceClientSDK.getInstance(activity, listener);

            }
        }catch (Exception e){
            e.printStackTrace();

            return  AdIronSourceClientSDK.getInstance(activity, listener);
        }


    }

}
