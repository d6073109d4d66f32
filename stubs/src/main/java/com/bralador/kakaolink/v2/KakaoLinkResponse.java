/*
 * Stand-in for the Kakao link SDK's KakaoLinkResponse (the answer to a sent link). The SDK is not
 * served; only the type the engine names is here. No response is ever made, since the stand-in
 * service never reaches a server.
 */
package com.bralador.kakaolink.v2;

public class KakaoLinkResponse {
}
