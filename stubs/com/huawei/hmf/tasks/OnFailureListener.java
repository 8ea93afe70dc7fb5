// Stand-in for Huawei's task library (com.huawei.hmf.tasks), used by the AGConnect stand-in.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
