package com.branozo.onesdk;

/**
 * Ad event callbacks sent to Unity. The strings passed are the tag or position given by the ad
 * layer.
 */
public interface IUnityAds {
    public  void OnAdInited();

    /**
     * 加载广告成功后回调
     */
    public  void OnAdLoaded(boolean isLoaded,String pos);

    /**
     * 广告展示成功后回调
     */
    public  void OnAdShowed();

    /**
     * 广告展示失败回调
     */
    public  void OnAdShowFailed(String pos);

    /**
     * 广告关闭监听回调
     */
    public  void OnAdClosed();

    /**
     * 激励广告达到奖励领取条件后触发监听
     */
    public void OnAdRewarded(String tag,int errorCode);

    /**
     * 广告点击后触发回调
     */
    public  void OnAdClicked();

    /**
     * 激励成功回调
     */
    public  void OnAdEarned(String tag, double adPlacementId, int markResult, String message);
}
