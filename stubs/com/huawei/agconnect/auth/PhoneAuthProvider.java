// Stand-in for Huawei AGConnect Auth (sign-in service): phone and password credentials.
package com.huawei.agconnect.auth;

public class PhoneAuthProvider {
    public static AGConnectAuthCredential credentialWithPassword(String countryCode, String phoneNumber, String password) {
        return new AGConnectAuthCredential(countryCode, phoneNumber, password);
    }
}
