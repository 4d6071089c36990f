/*
 * Distribution channels, each paired with a fixed integer code that getBiInt returns; the codes
 * are neither sequential nor sorted.
 */
package com.branozo.onesdk.bi;

public enum  Channels {
    GOOGLEPLAY(60),         //对接google渠道
    IOS_GLOBAL(61),         //对接IOS全球渠道
    MFP(100),               //对接MFP渠道
    AMAZON(501),            //对接亚马逊渠道
    CATAPPULT(511),
    APPGALLERY(509);        //对接华为AppGallery渠道

    private final int biInt;

    private Channels(int biInt) {
        this.biInt = biInt;
    }

    public int getBiInt() {
        return biInt;
    }
}
