// Stand-in for the ShanYan one-key login SDK's ShanYanUIConfig: the auth page texts and privacy link.
package com.chuanglan.shanyan_sdk.tool;

public class ShanYanUIConfig {
    private String navText;
    private String logBtnText;
    private String privacyOneName;
    private String privacyOneUrl;

    private ShanYanUIConfig() {
    }

    public String getNavText() {
        return navText;
    }

    public String getLogBtnText() {
        return logBtnText;
    }

    public String getAppPrivacyOneName() {
        return privacyOneName;
    }

    public String getAppPrivacyOneUrl() {
        return privacyOneUrl;
    }

    public static class Builder {
        private final ShanYanUIConfig config = new ShanYanUIConfig();

        public Builder setNavText(String navText) {
            config.navText = navText;
            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            config.logBtnText = logBtnText;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            config.privacyOneName = name;
            config.privacyOneUrl = url;
            return this;
        }

        public ShanYanUIConfig build() {
            return config;
        }
    }
}
