// Stand-in for Huawei AGConnect Auth (sign-in service): what a sign-in presents.
package com.huawei.agconnect.auth;

public class AGConnectAuthCredential {
    public static final int Phone_Provider = 11;
    final String countryCode;
    final String phoneNumber;
    final String password;

    AGConnectAuthCredential(String countryCode, String phoneNumber, String password) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.password = password;
    }
}
