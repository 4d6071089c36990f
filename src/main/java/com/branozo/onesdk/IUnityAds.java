/*
 * Declares the ad events reported to Unity: initialization, loading, showing, show failure,
 * closing, reward, click, and a revenue event carrying currency, amount, precision type and
 * network name.
 */
package com.branozo.onesdk;

/**
 * Ad event callbacks sent to Unity.
 */
public interface IUnityAds {
    public  void OnAdInited();

    /**
     * 加载广告成功后回调
     */
    public  void OnAdLoaded(boolean isLoaded,String msg);

    /**
     * 广告展示成功后回调
     */
    public  void OnAdShowed();

    /**
     * 广告展示失败回调
     */
    public  void OnAdShowFailed(String msg);

    /**
     * 广告关闭监听回调
     */
    public  void OnAdClosed();

    /**
     * 激励广告达到奖励领取条件后触发监听
     */
    public void OnAdRewarded(String label,int amount);

    /**
     * 广告点击后触发回调
     */
    public  void OnAdClicked();

    /**
     * 激励成功回调
     */
    public  void OnAdEarned(String currencyCode, double revenue, int precisionType, String networkName);
}
