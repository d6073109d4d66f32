/*
 * Stand-in for the Kakao link SDK's ContentObject (title, image and link of a shared feed). The
 * SDK is not served; only the members the engine calls are here.
 */
package com.bralador.kakaolink.message.template;

public class ContentObject {
    private final String m_strTitle;
    private final String m_strImageUrl;
    private final LinkObject m_objLink;

    private ContentObject(Builder builder) {
        m_strTitle = builder.m_strTitle;
        m_strImageUrl = builder.m_strImageUrl;
        m_objLink = builder.m_objLink;
    }

    public static Builder newBuilder(String strTitle, String strImageUrl, LinkObject objLink) {
        return new Builder(strTitle, strImageUrl, objLink);
    }

    public String getTitle() {
        return m_strTitle;
    }

    public String getImageUrl() {
        return m_strImageUrl;
    }

    public LinkObject getLink() {
        return m_objLink;
    }

    public static class Builder {
        private final String m_strTitle;
        private final String m_strImageUrl;
        private final LinkObject m_objLink;

        Builder(String strTitle, String strImageUrl, LinkObject objLink) {
            m_strTitle = strTitle;
            m_strImageUrl = strImageUrl;
            m_objLink = objLink;
        }

        public ContentObject build() {
            return new ContentObject(this);
        }
    }
}
