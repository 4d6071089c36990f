/*
 * Relays ad requests to a controller obtained from Main and passes that controller's callbacks,
 * received through an AIDL-style ISDKState stub, to an IUnityAds listener. The constructor
 * registers the stub. Load, readiness and show calls go through main.getISDKController() and print
 * any exception instead of throwing. Showing an ad arms a watchdog: each second the main-thread
 * Handler asks isAdProgressError. On an error it reports a failed show, latches adProgressError
 * and stops. The reward, close and show-failure callbacks also stop it. Consent handling is
 * delegated to UMPManager.
 */
package candy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.branozo.ISDKState;
import com.branozo.Main;
import com.branozo.UMPManager;
import com.branozo.onesdk.IUnityAds;

public class AdMobClient {
    static final String TAG = "AdMobClient";



    /**
     * Message code for a watchdog tick; removeCallbacks also purges queued messages with this
     * code.
     */
    private final int SEND_MESSAGE = 0;							//识别message

    /**
     * Bound to the main looper, so checkAdProgress runs on the UI thread whichever thread posted
     * the tick.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            //判断msg的what是什么，从而执行不同的ui操作
            if(msg.what == SEND_MESSAGE)
                checkAdProgress();
        }
    };

    /**
     * A tick does not check directly; it sends a SEND_MESSAGE message, and handleMessage then
     * calls checkAdProgress.
     */
    private Runnable mTimeCounterRunnable = new Runnable() {
        @Override
        public void run() {

            Message message = Message.obtain();// 实例化消息对象
            message.what = SEND_MESSAGE;
            message.obj = "send message from runnable";
            mHandler.sendMessage(message);

        }
    };


    private Main main;



    /**
     * Most callbacks pass straight to _listener. Reward, close and show failure also stop the
     * watchdog, and timeouts go to Main instead.
     */
    ISDKState.Stub isdkState = new ISDKState.Stub() {

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat,
                               double aDouble, String aString) throws RemoteException {

        }

        @Override
        public void OnAdInited() throws RemoteException{
            _listener.OnAdInited();
        }

        @Override
        public void OnAdLoaded(boolean state, String message) throws RemoteException{
            _listener.OnAdLoaded(state, message);
        }

        @Override
        public void OnAdClicked() throws RemoteException {
            _listener.OnAdClicked();
        }

        @Override
        public void OnAdRewarded(String rewardName, int rewardAmount) throws RemoteException {
            _listener.OnAdRewarded(rewardName, rewardAmount);
            removeCallbacks();
        }

        @Override
        public void OnAdShowed() throws RemoteException {
            _listener.OnAdShowed();
        }

        @Override
        public void OnAdShowFailed(String msg) throws RemoteException{
            // The listener receives the fixed text "OwnAd"; the controller's actual message is
            // only logged.
            _listener.OnAdShowFailed("OwnAd");
            removeCallbacks();
            Log.d(TAG,"OnAdShowFailed:"+msg);
        }

        @Override
        public void OnAdClosed() throws  RemoteException{
            _listener.OnAdClosed();
            removeCallbacks();
        }

        @Override
        public void OnAdEarned(String currencyCode, double valueMicros, int precisionType,
                               String adapterClassName) throws  RemoteException{
            _listener.OnAdEarned(currencyCode, valueMicros, precisionType, adapterClassName);
        }

        @Override
        public void OnAdTimeOut() throws RemoteException {
            main.onAdTimeOut();
        }
    };

    private final IUnityAds _listener;


    /**
     * Set only by checkAdProgress and never cleared here, so once true every later loadAd returns
     * early.
     */
    private boolean adProgressError;

    private static AdMobClient instance;
    /**
     * Returns the most recently constructed client, or null if none has been built.
     */
    public static AdMobClient getInstance(){
        return instance;
    }

    /**
     * @param activity
     * @param listener listener
     */
    public AdMobClient(Activity activity, IUnityAds listener) {
        this._listener = listener;

        main = Main.getMain();
        // Published before registration, so getInstance returns this client even when Main or its
        // controller is missing.
        instance = this;
        try{
            // With no Main or controller, construction still completes but no callback is
            // registered; registerSDKCallback can register it later.
            if(main== null || main.getISDKController() == null ||  isdkState == null){
                Log.d(TAG,"AdMobClient null");
                return;
            }else{
                main.getISDKController().registerSDKCallBack(isdkState);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void registerSDKCallback(){
        try{
            // A null main throws NullPointerException here, which the catch prints.
            main.getISDKController().registerSDKCallBack(isdkState);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String appKey;
    private void init(String appkey) {
        Log.d(TAG,"init");
        // Stored even when the controller is unavailable and the init call is skipped.
        appKey = appkey;
        try{
            if(main != null && main.getISDKController() != null){
                main.getISDKController().init(appkey);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void loadAd(String adUnitId){
        Log.d(TAG,"loadAd");

        if (adProgressError) {
            Log.d(TAG,"ad error no need load");
            return;
        }
        try{
            main.getISDKController().loadAd(adUnitId);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getLoadedNetwork(){
        String ret = "";
        try{
            if(main != null && main.getISDKController() != null){
                // Returns an empty string when the controller is unavailable or the call throws.
                ret = main.getISDKController().getLoadedNetwork();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return ret;
    }
    public boolean isAdReady() {
        Log.d(TAG,"isAdReady");
        boolean ret = false;
        try{
            if(main != null && main.getISDKController() != null){
                ret = main.getISDKController().isAdReady();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return ret;
    }

    public boolean isAdShowError(){
        Log.d(TAG,"isAdShowError");
        return false;
    }

    /**
     * Reports an error when Main or its controller is missing and when the controller call throws
     * for any reason.
     */
    public boolean isAdProgressError() {
        Log.d(TAG,"isAdProgressError");
        boolean ret = false;
        try {
            if(main != null && main.getISDKController() != null){
                ret = main.getISDKController().isAdProgressError();
            }else{
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG,"progress was killed");
            ret = true;
        }
        return ret;
    }

    /**
     * Example: showAd schedules a tick at 1 s; a false result reschedules for 2 s, then 3 s, and
     * so on until an error is seen or a terminal callback calls removeCallbacks.
     */
    public void checkAdProgress(){
        Log.d(TAG,"checkAdProgress");
        if(isAdProgressError()){
            Log.d(TAG,"checkAdProgress true");
            adProgressError = true;
            _listener.OnAdShowFailed("OwnAd");
            removeCallbacks();
        }
        else{
            Log.d(TAG,"checkAdProgress false");
            mHandler.postDelayed(mTimeCounterRunnable, 1000);
        }
    }

    /**
     * 初始化 UMP 管理类
     * @param testDeviceId 测试设备ID
     */
    public void initUMPManager(String testDeviceId){
        UMPManager.getInstance().init(this.main,testDeviceId);
    }

    /**
     * 加载同意弹框
     */
    public void loadAndShowConsentFormIfRequired(){

        Main main = Main.getMain();
        if (main == null) {
            return;
        }

        main.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                UMPManager.getInstance().loadAndShowConsentFormIfRequired(main);
            }
        });


    }

    /**
     * 检查Google是否同意弹框提示
     * @return 是否允许Google展示广告
     */
    public boolean canRequestAds(){
        return UMPManager.getInstance().canRequestAds();
    }

    public String showAd(String placementName){

        // The watchdog is armed before the remote call, so ticks keep running even if that call
        // throws.
        mHandler.postDelayed(mTimeCounterRunnable, 1000);

        String ret = "";
        try{
            ret = main.getISDKController().showAd(placementName);
            return ret;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }



    /**
     * A tick may still be a pending runnable or already a queued message, so both are removed.
     */
    private void removeCallbacks(){
        Log.d(TAG,"removeCallbacks");
        mHandler.removeCallbacks(mTimeCounterRunnable);
        mHandler.removeMessages(SEND_MESSAGE);
    }


}
