// Stand-in for Huawei AGConnect Auth (sign-in service): a profile change.
package com.huawei.agconnect.auth;

public class ProfileRequest {
    final String displayName;

    private ProfileRequest(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Only the display name is kept here; AGConnect's builder also sets a photo URL.
     */
    public static class Builder {
        private String displayName;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public ProfileRequest build() {
            return new ProfileRequest(displayName);
        }
    }
}
