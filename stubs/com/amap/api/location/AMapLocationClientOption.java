// Stand-in for AMap location: the client's options. The high-accuracy mode, the one the app uses,
// takes both GPS and network fixes; AMap's own network location (CGI) is not here.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setNoLocReqCgiEnable(boolean enable) {
    }
}
