// Stand-in for the Pangle (TT) ad SDK: a load or render error.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return code + ": " + msg;
    }
}
