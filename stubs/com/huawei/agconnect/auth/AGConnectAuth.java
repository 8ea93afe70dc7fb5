// Stand-in for Huawei AGConnect Auth (sign-in service): plain and in memory. Accounts are kept by
// phone number; a phone number signs up with the password of its first sign-in.
package com.huawei.agconnect.auth;

import com.huawei.hmf.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AGConnectAuth {
    private static final AGConnectAuth INSTANCE = new AGConnectAuth();
    private final Map<String, AGConnectUser> accounts = new HashMap<>();
    private AGConnectUser currentUser;

    public static AGConnectAuth getInstance() {
        return INSTANCE;
    }

    public synchronized AGConnectUser getCurrentUser() {
        return currentUser;
    }

    /**
     * An unknown phone number gets a new account here, where AGConnect fails a password sign-in
     * for an unregistered number.
     */
    public synchronized Task<SignInResult> signIn(AGConnectAuthCredential credential) {
        String phone = "+" + credential.countryCode + "-" + credential.phoneNumber;
        AGConnectUser user = accounts.get(phone);
        if (user == null) {
            user = new AGConnectUser(UUID.randomUUID().toString(), phone, credential.password);
            accounts.put(phone, user);
        } else if (!user.password.equals(credential.password)) {
            return new Task<>(null, new IllegalArgumentException("password is incorrect"));
        }
        currentUser = user;
        return new Task<>(new SignInResult(), null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized Task<Void> deleteUser() {
        if (currentUser == null) {
            return new Task<>(null, new IllegalStateException("no user signed in"));
        }
        accounts.remove(currentUser.getPhone());
        currentUser = null;
        return new Task<>(null, null);
    }
}
