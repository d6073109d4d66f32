/*
 * Stand-in for the Kakao link SDK's LinkObject (the address a shared feed opens). The SDK is not
 * served; only the members the engine calls are here.
 */
package com.bralador.kakaolink.message.template;

public class LinkObject {
    private final String m_strWebUrl;
    private final String m_strMobileWebUrl;

    private LinkObject(Builder builder) {
        m_strWebUrl = builder.m_strWebUrl;
        m_strMobileWebUrl = builder.m_strMobileWebUrl;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getWebUrl() {
        return m_strWebUrl;
    }

    public String getMobileWebUrl() {
        return m_strMobileWebUrl;
    }

    public static class Builder {
        private String m_strWebUrl;
        private String m_strMobileWebUrl;

        public Builder setWebUrl(String strUrl) {
            m_strWebUrl = strUrl;
            return this;
        }

        public Builder setMobileWebUrl(String strUrl) {
            m_strMobileWebUrl = strUrl;
            return this;
        }

        public LinkObject build() {
            return new LinkObject(this);
        }
    }
}
