/*
 * Stage names for BI reporting; each constant carries the lowercase string sent in events.
 */
package com.branozo.onesdk.bi;

public enum BIDefine {
    ENTER("enter"),
    INIT("init"),
    STOP("stop"),
    DONE("done");

    private final String biString;

    private BIDefine(String biString) {
        this.biString = biString;
    }

    public String getBiString() {
        return biString;
    }
}
