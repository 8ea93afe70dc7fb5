// Stand-in for Huawei AGConnect Auth (sign-in service): an account held in memory.
package com.huawei.agconnect.auth;

import com.huawei.hmf.tasks.Task;

public class AGConnectUser {
    private final String uid;
    private final String phone;
    String password;
    private String displayName;

    AGConnectUser(String uid, String phone, String password) {
        this.uid = uid;
        this.phone = phone;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    /** In the form "+86-13800000000". */
    public String getPhone() {
        return phone;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Task<Void> updateProfile(ProfileRequest request) {
        displayName = request.displayName;
        return new Task<>(null, null);
    }

    /** The in-memory account sends no verification code, so none is checked. */
    public Task<Void> updatePassword(String newPassword, String verifyCode, int provider) {
        if (newPassword == null || newPassword.isEmpty()) {
            return new Task<>(null, new IllegalArgumentException("password is empty"));
        }
        password = newPassword;
        return new Task<>(null, null);
    }
}
