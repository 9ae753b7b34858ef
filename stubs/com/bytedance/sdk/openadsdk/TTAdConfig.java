package com.bytedance.sdk.openadsdk;

// Stand-in for ByteDance's ad SDK configuration: holds what the builder was given.
public class TTAdConfig {
    private final String appId;
    private final boolean useTextureView;
    private final int coppa;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        useTextureView = builder.useTextureView;
        coppa = builder.coppa;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public String toString() {
        return "TTAdConfig{appId=" + appId + ", useTextureView=" + useTextureView + ", coppa=" + coppa + "}";
    }

    public static class Builder {
        private String appId;
        private boolean useTextureView;
        private int coppa;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder coppa(int coppa) {
            this.coppa = coppa;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
