/*
 * Stand-in for the Kakao link SDK's KakaoLinkService, which sends a feed to KakaoTalk through
 * Kakao's servers. The SDK and its servers cannot be had here, so a send reaches no server: the
 * callback answers at once with an error result saying the service is not available.
 */
package com.bralador.kakaolink.v2;

import android.app.Activity;

import com.bralador.kakaolink.message.template.FeedTemplate;
import com.bralador.kakaolink.network.ErrorResult;
import com.bralador.kakaolink.network.callback.ResponseCallback;

public class KakaoLinkService {
    /** Error code of a send that no service can carry. */
    public static final int ERROR_SERVICE_UNAVAILABLE = -777;

    private static final KakaoLinkService s_objInstance = new KakaoLinkService();

    private KakaoLinkService() {
    }

    public static KakaoLinkService getInstance() {
        return s_objInstance;
    }

    public void sendDefault(Activity activity, FeedTemplate template, ResponseCallback<KakaoLinkResponse> callback) {
        callback.onFailure(new ErrorResult(ERROR_SERVICE_UNAVAILABLE, "Kakao link service is not available here"));
    }
}
