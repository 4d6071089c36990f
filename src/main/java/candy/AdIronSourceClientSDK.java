/*
 * Drives the IronSource mediation SDK entirely through reflection, so no IronSource type is
 * imported here. init builds two dynamic proxies, one for rewarded-video events and one for
 * initialization, and forwards their events to the IUnityAds listener given to the constructor.
 * loadAd, isAdReady and showAd call static IronSource methods directly. The rewarded proxy records
 * the ad network in adNetwork, which getLoadedNetwork returns. Reflection failures in the public
 * methods are rethrown as RuntimeException, while failures inside the proxies are only logged.
 */
package candy;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AdIronSourceClientSDK extends AdClientSDK {


    private final String TAG = "AdIronSourceClientSDK";

    /**
     * Process-wide singleton; only the activity and listener from the first getInstance call are
     * kept.
     */
    private static AdIronSourceClientSDK instance;

    final private IUnityAds _listener;
    final private Activity _activity;
    /**
     * Written by the rewarded proxy on each onAdAvailable event; null until the first one arrives.
     */
    private String adNetwork;


    public AdIronSourceClientSDK(Activity activity, IUnityAds listener) {
        this._activity = activity;
        this._listener = listener;
    }

    /**
     * Lazily creates the singleton; later calls return the existing object and ignore their
     * arguments.
     */
    public static AdIronSourceClientSDK getInstance(Activity activity, IUnityAds listener) {

        if(instance == null){
            instance = new AdIronSourceClientSDK(activity,listener);
        }

        return instance;
    }

    /**
     * The rewarded-video listener is registered before IronSource.init is invoked. Each missing
     * class or method, and any exception thrown by the SDK itself, is wrapped in a
     * RuntimeException and reaches the caller.
     */
    @Override
    public void init(String appkey) {
        try {


            // 获取 IronSource 类
            Class<?> ironSourceClass = Class.forName("com.ironsource.mediationsdk.IronSource");

            // 获取 LevelPlayRewardedVideoListener 接口
            Class<?> levelPlayRewardedVideoListenerClass = Class.forName("com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener");

            // 创建动态代理类以实现接口并拦截方法调用
            Object listenerProxy = Proxy.newProxyInstance(
                    levelPlayRewardedVideoListenerClass.getClassLoader(),
                    new Class[]{levelPlayRewardedVideoListenerClass},
                    new InvocationHandler() {
                        // Dispatch is by method name alone. Any name not listed below falls
                        // through and returns null.
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            try {
                                // 处理不同的回调方法
                                if(method.getName().equals("onAdAvailable")) {

                                    // AdInfo is resolved by name, and its getters are invoked
                                    // reflectively on args[0], the callback's first argument.
                                    Class<?> adInfoClass = Class.forName("com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo");
                                    Method getAdNetworkMethod = adInfoClass.getMethod("getAdNetwork");
                                    // Stored before the listener is notified, so a caller reacting
                                    // to OnAdLoaded already sees the new value through
                                    // getLoadedNetwork.
                                    adNetwork = (String) getAdNetworkMethod.invoke(args[0]); // 获取广告网络名称

                                    Method toStringMethod = adInfoClass.getMethod("toString");
                                    // The full AdInfo text, not just the network name, becomes the
                                    // load message.
                                    String ret = (String) toStringMethod.invoke(args[0]); // 获取 Ad 信息

                                    Log.d(TAG, "onAdAvailable:"+ret);
                                    _listener.OnAdLoaded(true, ret);

                                } else if(method.getName().equals("onAdUnavailable")) {
                                    // 广告加载失败
                                    Log.d(TAG, "onAdUnavailable:");
                                    // Unavailability is reported as a failed load with a fixed
                                    // message; adNetwork keeps its previous value.
                                    _listener.OnAdLoaded(false, "onAdUnavailable");
                                } else if(method.getName().equals("onAdOpened")) {
                                    // 广告展示
                                    _listener.OnAdShowed();
                                } else if(method.getName().equals("onAdShowFailed")) {
                                    // 广告展示失败
                                    Class<?> ironSourceErrorClass = Class.forName("com.ironsource.mediationsdk.logger.IronSourceError");
                                    Method getErrorMessageMethod = ironSourceErrorClass.getMethod("getErrorMessage");
                                    // The first argument is treated as an IronSourceError, and
                                    // only its message text is forwarded.
                                    String errorMessage = (String) getErrorMessageMethod.invoke(args[0]); // 处理 IronSourceError 对象

                                    _listener.OnAdShowFailed(errorMessage);
                                } else if(method.getName().equals("onAdClicked")) {
                                    // 广告点击
                                    _listener.OnAdClicked();
                                } else if(method.getName().equals("onAdRewarded")) {
                                    // 广告奖励
                                    Log.d(TAG, "onAdRewarded:");

                                    Class<?> placementClass = Class.forName("com.ironsource.mediationsdk.model.Placement");
                                    Method getRewardNameMethod = placementClass.getMethod("getRewardName");
                                    Method getRewardAmountMethod = placementClass.getMethod("getRewardAmount");
                                    String rewardName = (String) getRewardNameMethod.invoke(args[0]);
                                    // Method.invoke returns a boxed Integer for an int result, and
                                    // the cast unboxes it.
                                    int rewardAmount = (int) getRewardAmountMethod.invoke(args[0]);

                                    _listener.OnAdRewarded(rewardName,rewardAmount ); // 处理 Placement 对象
                                } else if(method.getName().equals("onAdClosed")) {
                                    // 广告关闭
                                    _listener.OnAdClosed();
                                }

                            } catch (Exception e) {
                                // Any Exception inside a callback is printed and logged, never
                                // rethrown into the SDK's calling thread.
                                e.printStackTrace();
                                Log.e(TAG,e.toString());
                            }

                            return null;
                        }
                    });

            // 设置激励视频回调监听器
            ironSourceClass.getMethod("setLevelPlayRewardedVideoListener", levelPlayRewardedVideoListenerClass)
                    .invoke(null, listenerProxy);


            // The second proxy implements the initialization listener passed to IronSource.init
            // below.
            Class<?> initializationListenerClass = Class.forName("com.ironsource.mediationsdk.sdk.InitializationListener");

            // 创建动态代理类以实现接口并拦截方法调用
            Object initializationListenerProxy = Proxy.newProxyInstance(
                    initializationListenerClass.getClassLoader(),
                    new Class[]{initializationListenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            try {
                                // 处理不同的回调方法
                                if(method.getName().equals("onInitializationComplete")) {
                                    // 初始化完成
                                    Log.d(TAG, "onInitializationComplete");
                                    // Only onInitializationComplete is forwarded; exceptions from
                                    // the listener are discarded without logging.
                                    _listener.OnAdInited();
                                }

                            } catch (Exception e) {
                            }

                            return null;
                        }
                    });

            // 初始化 IronSource SDK
            ironSourceClass.getMethod("init", Activity.class, String.class, initializationListenerClass)
                    .invoke(null, this._activity, appkey, initializationListenerProxy);




        } catch (ClassNotFoundException e) {
            // 处理类未找到的情况
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            // 处理方法未找到的情况
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // 处理方法调用异常的情况
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            // 处理非法访问异常的情况
            throw new RuntimeException(e);
        }


    }

    /**
     * adUnitId is not used, because loadRewardedVideo takes no argument. The result reaches the
     * listener only through the rewarded proxy registered in init.
     */
    @Override
    public void loadAd(String adUnitId) {
        // 打印日志以指示 loadAd 方法被调用
        Log.d(TAG, "loadAd");
        try {
            // 通过反射获取 IronSource 类
            Class<?> ironSourceClass = Class.forName("com.ironsource.mediationsdk.IronSource");

            // 调用 IronSource.loadRewardedVideo() 方法
            ironSourceClass.getMethod("loadRewardedVideo").invoke(null);
        } catch (ClassNotFoundException e) {
            // 处理类未找到的情况
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            // 处理方法未找到的情况
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // 处理方法调用异常的情况
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            // 处理非法访问异常的情况
            throw new RuntimeException(e);
        }

    }

    /**
     * Returns whatever the rewarded proxy last captured, so the value is null before any ad has
     * become available.
     */
    @Override
    public String getLoadedNetwork() {
        return adNetwork;
    }

    @Override
    public boolean isAdReady() {
        boolean ret = false;
        try {
            // 通过反射获取 IronSource 类
            Class<?> ironSourceClass = Class.forName("com.ironsource.mediationsdk.IronSource");

            // 调用 IronSource.isRewardedVideoAvailable() 方法
            Method isRewardedVideoAvailableMethod = ironSourceClass.getMethod("isRewardedVideoAvailable");
            // Method.invoke boxes the boolean result; the cast unboxes it.
            ret = (boolean) isRewardedVideoAvailableMethod.invoke(null);

            // 打印广告是否可用
            Log.d(TAG, "isAdReady:" + ret);
        } catch (ClassNotFoundException e) {
            // 处理类未找到的情况
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            // 处理方法未找到的情况
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // 处理方法调用异常的情况
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            // 处理非法访问异常的情况
            throw new RuntimeException(e);
        }
        return ret;
    }

    /**
     * The show outcome arrives later through the proxy as OnAdShowed or OnAdShowFailed, not
     * through the return value.
     */
    @Override
    public String showAd() {
        try {
            // 通过反射获取 IronSource 类
            Class<?> ironSourceClass = Class.forName("com.ironsource.mediationsdk.IronSource");

            // 调用 IronSource.showRewardedVideo() 方法
            ironSourceClass.getMethod("showRewardedVideo").invoke(null);
        } catch (ClassNotFoundException e) {
            // 处理类未找到的情况
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            // 处理方法未找到的情况
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // 处理方法调用异常的情况
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            // 处理非法访问异常的情况
            throw new RuntimeException(e);
        }
        // Always an empty string on success; errors surface only as exceptions.
        return "";
    }
}
