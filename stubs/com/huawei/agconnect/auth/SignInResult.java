// Stand-in for Huawei AGConnect Auth (sign-in service): the outcome of a sign-in; the signed-in
// user is AGConnectAuth.getCurrentUser().
package com.huawei.agconnect.auth;

public class SignInResult {
}
