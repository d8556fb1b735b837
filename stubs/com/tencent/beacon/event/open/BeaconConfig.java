// Stands in for Tencent Beacon's BeaconConfig (com.tencent.beacon.event.open): the settings Beacon
// is started with, made by its Builder.
package com.tencent.beacon.event.open;

public class BeaconConfig {
    private final boolean mSocketMode;
    private final String mAndroidId;
    private final String mUploadHost;

    private BeaconConfig(Builder builder) {
        mSocketMode = builder.mSocketMode;
        mAndroidId = builder.mAndroidId;
        mUploadHost = builder.mUploadHost;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean mSocketMode;
        private String mAndroidId;
        private String mUploadHost;

        public Builder setIsSocketMode(boolean socketMode) {
            mSocketMode = socketMode;
            return this;
        }

        public Builder setAndroidID(String androidId) {
            mAndroidId = androidId;
            return this;
        }

        public Builder setUploadHost(String uploadHost) {
            mUploadHost = uploadHost;
            return this;
        }

        public BeaconConfig build() {
            return new BeaconConfig(this);
        }
    }
}
