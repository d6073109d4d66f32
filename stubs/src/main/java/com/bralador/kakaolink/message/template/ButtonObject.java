/*
 * Stand-in for the Kakao link SDK's ButtonObject (a button under a shared feed). The SDK is not
 * served; only the members the engine calls are here.
 */
package com.bralador.kakaolink.message.template;

public class ButtonObject {
    private final String m_strTitle;
    private final LinkObject m_objLink;

    public ButtonObject(String strTitle, LinkObject objLink) {
        m_strTitle = strTitle;
        m_objLink = objLink;
    }

    public String getTitle() {
        return m_strTitle;
    }

    public LinkObject getLink() {
        return m_objLink;
    }
}
