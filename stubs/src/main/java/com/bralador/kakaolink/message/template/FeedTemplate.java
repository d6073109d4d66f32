/*
 * Stand-in for the Kakao link SDK's FeedTemplate (a feed message: content plus buttons). The SDK
 * is not served; only the members the engine calls are here.
 */
package com.bralador.kakaolink.message.template;

import java.util.ArrayList;
import java.util.List;

public class FeedTemplate {
    private final ContentObject m_objContent;
    private final List<ButtonObject> m_lstButtons;

    private FeedTemplate(Builder builder) {
        m_objContent = builder.m_objContent;
        m_lstButtons = builder.m_lstButtons;
    }

    public static Builder newBuilder(ContentObject objContent) {
        return new Builder(objContent);
    }

    public ContentObject getContent() {
        return m_objContent;
    }

    public List<ButtonObject> getButtons() {
        return m_lstButtons;
    }

    public static class Builder {
        private final ContentObject m_objContent;
        private final List<ButtonObject> m_lstButtons = new ArrayList<ButtonObject>();

        Builder(ContentObject objContent) {
            m_objContent = objContent;
        }

        public Builder addButton(ButtonObject objButton) {
            m_lstButtons.add(objButton);
            return this;
        }

        public FeedTemplate build() {
            return new FeedTemplate(this);
        }
    }
}
