/*
 * Stand-in for the Kakao link SDK's ResponseCallback (the answer to a request). The SDK is not
 * served; only the members the engine calls are here.
 */
package com.bralador.kakaolink.network.callback;

import com.bralador.kakaolink.network.ErrorResult;

public abstract class ResponseCallback<T> {
    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSuccess(T result);
}
