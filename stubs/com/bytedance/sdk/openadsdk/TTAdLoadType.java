// Stand-in for the Pangle (TT) ad SDK: what an ad request is for.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
