/* Stand-in for the MdotM SDK's ad request: the app key and video support of a load. */
package com.mdotm.android.model;

public class MdotMAdRequest {

    private String appKey = "";
    private String vidSupport = "0";

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setVidSupport(String vidSupport) {
        this.vidSupport = vidSupport;
    }

    @Override
    public String toString() {
        return "appKey=" + appKey + " vidSupport=" + vidSupport;
    }
}
