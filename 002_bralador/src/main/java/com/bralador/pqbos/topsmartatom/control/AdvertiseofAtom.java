/*
 * Hosts one AdMob ad inside a FrameLayout and reports how it ends to the owning atom's document as
 * script events. initAdvertise must run first: it stores the attribute, atom and document, then,
 * by banner type, builds a banner, interstitial or rewarded ad, and each starts loading at once.
 * Load, open, reward and close callbacks become EVS_A_ADMOB_SUCESSED or EVS_A_ADMOB_FAILED actions
 * on the atom's script index, with any failure text in slot 1 of an option array. The show,
 * pendingShow and hasWatchedAll flags are shared by the explicit show methods and the listeners,
 * and decide whether a loaded ad is displayed and whether a close counts as success.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.AdvertiseAtom;
import com.bralador.pqbos.topsmartatom.AdvertiseAttrib;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.library.StringLib;

import java.util.Date;

/**
 * The constructor sets no ad state, so every ad field stays null until initAdvertise runs.
 */
public class AdvertiseofAtom extends FrameLayout {

    /**
     * Supplies the ad unit id, banner type, hidden flag and targeting values; it is read both when
     * an ad is created and later inside the load callbacks.
     */
    private AdvertiseAttrib m_attrib;
    private AdView m_bannerAd;
    private InterstitialAd m_fullAd;
    private AdvertiseAtom mobjAtom;//TOP Atom
    private LightJDoc mobjDoc;
    private Context context;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Once true, a load callback displays the ad again only while pendingShow is also true.
     */
    private Boolean show = false; //게재되었는지 상태
    /**
     * Set when an explicit show call had to start a load, so the load callback displays it.
     */
    private Boolean pendingShow = false;
    /**
     * Decides at close time whether success or cancel is reported. Rewarded ads set it in
     * onRewarded, banners in onAdOpened, interstitials on open or click. The rewarded and banner
     * close paths clear it after reporting.
     */
    private Boolean hasWatchedAll = false; //보상받기 위한 전체 청취상태

    public AdvertiseofAtom(Context context) {
        super(context);
    }

    /**
     * Precondition: atom must not be null, because its document is fetched here. A banner type
     * other than 0, 1 or 2 creates no ad, so all ad fields stay null.
     */
    public void initAdvertise(Context ctx, AdvertiseAttrib attr, AdvertiseAtom atom) {
        m_attrib = attr;
        this.context = ctx;
        this.show = false;
        this.mobjAtom = atom;
        this.mobjDoc = mobjAtom.getDocument();
        switch (m_attrib.getBannerType()) {
            case 0: // 배너
                this.createBannerView(ctx);
                break;
            case 1: // 전면
                this.createInterstitialView(ctx);
                break;
            case 2: // 보상형
                this.createRewardAdView(ctx);
                break;
        }
    }

    /* Address : 응답 리스너
     * Explanation : AdMob Response Listener creat view
     * */
    public void createRewardAdView(Context ctx) {

        try {

            // The rewarded ad instance comes from MobileAds for this context, and the user id is
            // set to the same string as the ad unit id.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(ctx);
            mRewardedVideoAd.setUserId(m_attrib.getAdUnitId()); // USER ID Admob
            // The listener is attached before loadRewardedVideoAd, so the first load already
            // reaches onRewardedVideoAdLoaded.
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    // A loaded ad is shown at once unless the attribute marks it hidden or it has
                    // already been shown, or when an explicit show call is waiting for it.
                    if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                        if (!m_attrib.isHidden() || pendingShow) {
                            // Example: with a visible attribute the first load finds show false,
                            // displays the ad and sets show true; a second load with pendingShow
                            // false is then skipped. With a hidden attribute and no pending show,
                            // the outer test fails and the ad waits for showRewardView.
                            if (!show || pendingShow) {
                                mRewardedVideoAd.show();
                                show = true;
                                pendingShow = false;
                            }
                        }
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // Only onRewarded sets the flag here, so closing before the reward is granted
                    // reports the cancel failure.
                    if (hasWatchedAll) { // 광고를 다 시청한 경우
                        if (mobjDoc.getScriptAction() != null)
                            mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), EVS_TYPE.EVS_A_ADMOB_SUCESSED, null, true);
                    } else { // 광고를 취소한 경우
                        // Slot 0 stays null; the failure text always goes in slot 1, as on the
                        // load-failure path.
                        String pOption[] = new String[2];
                        pOption[1] = "광고취소";
                        if (mobjDoc.getScriptAction() != null)
                            mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), EVS_TYPE.EVS_A_ADMOB_FAILED, pOption, true);
                    }

                    // Reset the watched state.
                    hasWatchedAll = false;
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    hasWatchedAll = true;
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    // Leaving the app clears the flag, so the next close counts as a cancel unless
                    // onRewarded fires again first.
                    hasWatchedAll = false;
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    String pOption[] = new String[2];
                    // Maps the SDK error code to a message. INTERNAL_ERROR and any unknown code
                    // share the last text; for example ERROR_CODE_NO_FILL puts the "no item to
                    // serve" message into pOption[1].
                    switch (i) {
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            pOption[1] = "유효하지 않는 요청(광고ID오류)입니다.";
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            pOption[1] = "네트워크 오류입니다.";
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            pOption[1] = "광고의 요청은 성공적이었으나, 게재할 아이템이 없습니다.";
                            break;
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        default:
                            pOption[1] = "디바이스 내부 오류(광고호출실패)";
                            break;
                    }
                    // The script event fires only when the document has a script action, but the
                    // error is logged either way.
                    if (mobjDoc.getScriptAction() != null)
                        mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), EVS_TYPE.EVS_A_ADMOB_FAILED, pOption, true);

                    Log.e("Admobfailed", pOption[1]);
                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });

            // Loading starts as soon as the ad is created, so a visible rewarded ad appears as
            // soon as this first load finishes.
            loadRewardedVideoAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /* Address : 보상형 광고 로딩
     * Explanation : AdMob rewarded video load
     * */
    private void loadRewardedVideoAd() {
        //loads the ad.
        mRewardedVideoAd.loadAd(m_attrib.getAdUnitId(), new AdRequest.Builder().build());

    }

    /* Address : 배너 광고
     * Explanation : AdMob Response Listener creat view
     * */
    public void createBannerView(Context ctx) {
        // MATCH_PARENT in both directions lets the banner view fill this frame, while
        // AdSize.BANNER fixes the ad's own size.
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        try {
            m_bannerAd = new AdView(ctx);
            m_bannerAd.setAdSize(AdSize.BANNER);
            m_bannerAd.setAdUnitId(m_attrib.getAdUnitId());
            AdRequest.Builder builder = new AdRequest.Builder();
            // Targeting is applied only to the first banner and interstitial requests; the
            // rewarded load and the interstitial reloads use plain builders.
            setTargettingAd(builder);       // Condition value
            AdRequest ar = builder.build();
            m_bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // hasWatchedAll is set by onAdOpened, so closing after the banner was opened
                    // reports success. With no script action the else branch still runs but fires
                    // nothing.
                    if (mobjDoc.getScriptAction() != null && hasWatchedAll) {
                        mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), EVS_TYPE.EVS_A_ADMOB_SUCESSED, null, true);
                    } else { // 광고를 취소한 경우
                        String pOption[] = new String[2];
                        pOption[1] = "광고취소";
                        if (mobjDoc.getScriptAction() != null)
                            mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), EVS_TYPE.EVS_A_ADMOB_FAILED, pOption, true);
                    }
                    // Reset the watched state.
                    hasWatchedAll = false;
                }

                @Override
                public void onAdOpened() {
                    hasWatchedAll = true;
                    super.onAdOpened();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    String pOption[] = new String[2];
                    switch (i) {
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            pOption[1] = "유효하지 않는 요청(광고ID오류)입니다.";
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            pOption[1] = "네트워크 오류입니다.";
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            pOption[1] = "광고의 요청은 성공적이었으나, 게재할 아이템이 없습니다.";
                            break;
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        default:
                            pOption[1] = "디바이스 내부 오류(광고호출실패)";
                            break;
                    }
                    if (mobjDoc.getScriptAction() != null)
                        mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), EVS_TYPE.EVS_A_ADMOB_FAILED, pOption, true);

                    Log.e("Admobfailed", pOption[1]);
                }
            });
            m_bannerAd.loadAd(ar);
            // Only the banner is added to this layout; the interstitial and rewarded ads attach no
            // view here.
            this.addView(m_bannerAd, layoutparams);
        } catch (Exception e) {
            Log.e("AdMob", e.getMessage());
        }
    }

    /**
     * Address : 조건값 설정
     * Explanation : Apply targeting conditions to the ad request
     *
     * @param builder request builder to configure
     */
    private void setTargettingAd(AdRequest.Builder builder) {
        // Each targeting value is read once; empty ones are skipped by the StringLib.isEmpty
        // checks below.
        String location = m_attrib.getLocation();
        String keyword = m_attrib.getKeyword();
        String contentUrl = m_attrib.getContentURL();
        String birthday = m_attrib.getBirthday();
        try {
            if (!StringLib.isEmpty(location))
                builder.setLocation(new Location(location)); // 위치
            if (!StringLib.isEmpty(keyword))
                builder.addKeyword(keyword); // 키워드
            if (!StringLib.isEmpty(contentUrl))
                builder.setContentUrl(contentUrl);
            // new Date(String) parses the text with Date.parse; text it can't parse throws, and
            // the catch below then skips every later targeting step.
            if (!StringLib.isEmpty(birthday))
                builder.setBirthday(new Date(birthday)); // 생일
            // Family and children both set the same child-directed tag, so either flag or both
            // gives the same request.
            if (m_attrib.isTargetFamily())
                builder.tagForChildDirectedTreatment(true); // 가족
            if (m_attrib.isTargetChildren())
                builder.tagForChildDirectedTreatment(true); // 어린이
            // If both gender flags are set, female wins because it is applied last.
            if (m_attrib.isTargetMale())
                builder.setGender(AdRequest.GENDER_MALE); // 남자
            if (m_attrib.isTargetFemale())
                builder.setGender(AdRequest.GENDER_FEMALE); // 여자
        } catch (Exception e) {
            Log.e("AdMob", String.valueOf(e.getMessage()));
        }

    }

    /* Address : 전면 광고 로딩
     * Explanation : AdMob Response Listener creat view
     * */
    public void createInterstitialView(Context ctx) {
        try {
            m_fullAd = new InterstitialAd(ctx);
            m_fullAd.setAdUnitId(m_attrib.getAdUnitId());
            AdRequest.Builder builder = new AdRequest.Builder();
            setTargettingAd(builder);
            AdRequest ad = builder.build();
            m_fullAd.loadAd(ad);
            m_fullAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (m_fullAd != null && m_fullAd.isLoaded()) {
                        if (!m_attrib.isHidden() || pendingShow) {
                            // Later loads are not auto-shown, because show stays true after the
                            // first display, unless an explicit show call is waiting for them.
                            if (!show || pendingShow) {
                                m_fullAd.show();
                                show = true;
                                pendingShow = false;
                            }
                        }
                    }
                }

                @Override
                public void onAdOpened() {
                    // For interstitials, either opening or clicking the ad marks it as watched.
                    hasWatchedAll = true;
                    super.onAdOpened();
                }

                @Override
                public void onAdClicked() {
                    hasWatchedAll = true;
                    super.onAdClicked();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    String pOption[] = new String[2];
                    switch (i) {
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            pOption[1] = "유효하지 않는 요청(광고ID오류)입니다.";
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            pOption[1] = "네트워크 오류입니다.";
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            pOption[1] = "광고의 요청은 성공적이었으나, 게재할 아이템이 없습니다.";
                            break;
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        default:
                            pOption[1] = "디바이스 내부 오류(광고호출실패)";
                            break;
                    }
                    if (mobjDoc.getScriptAction() != null)
                        mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), EVS_TYPE.EVS_A_ADMOB_FAILED, pOption, true);

                    Log.e("Admobfailed", pOption[1]);
                }

                @Override
                public void onAdClosed() {
                    // Each close at once requests a fresh, untargeted interstitial. By now show is
                    // true, so its onAdLoaded displays it only if pendingShow is set.
                    m_fullAd.loadAd(new AdRequest.Builder().build());

                    // This path never clears hasWatchedAll, so once an interstitial has been
                    // opened, later closes also report success.
                    if (mobjDoc.getScriptAction() != null && hasWatchedAll) {
                        mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), EVS_TYPE.EVS_A_ADMOB_SUCESSED, null, true);
                    } else if (mobjDoc.getScriptAction() != null) { // 광고를 취소한 경우
                        String pOption[] = new String[2];
                        pOption[1] = "광고취소";
                        mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), EVS_TYPE.EVS_A_ADMOB_FAILED, pOption, true);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("AdMob", e.getMessage());
        }
    }

    /* Address : 광고창 보이기
     * Explanation : AdMob Response Listener set view
     * */
    public void showRewardView() {
        show = false;

        try {
            // A loaded ad shows at once. Otherwise a load starts and pendingShow lets
            // onRewardedVideoAdLoaded display it, even when the attribute marks the ad hidden.
            if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            } else if (mRewardedVideoAd != null) {
                loadRewardedVideoAd();
                mRewardedVideoAd.show();
                pendingShow = true;
            }
            // The flag ends true on every path, including the catch; a requested show whose load
            // is still running is displayed by the load callback.
            show = true;
            Log.i("AdMob", "Ads isLoaded : " + mRewardedVideoAd.isLoaded());
        } catch (Exception e) {
            show = true;
            Log.e("AdMob", e.getMessage());
        }
    }

    /* Address : 광고창 보이기
     * Explanation : AdMob Response Listener set view
     * */
    public void showInterstitialView() {
        // Mirrors showRewardView for the interstitial, and show likewise ends true on every path.
        // A pending load here uses an untargeted request, so onAdLoaded shows it through
        // pendingShow.
        show = false;
        try {
            if (m_fullAd != null && m_fullAd.isLoaded()) {
                m_fullAd.show();
            } else if (m_fullAd != null) {
                AdRequest ad = new AdRequest.Builder().build();
                m_fullAd.loadAd(ad);
                m_fullAd.show();
                pendingShow = true;
            }
            show = true;
            Log.i("AdMob", "Ads isLoaded : " + m_fullAd.isLoaded());
        } catch (Exception e) {
            // Set again here so that an exception from show or load still leaves the flag true,
            // blocking later auto-display until the next explicit show call.
            show = true;
            Log.e("AdMob", e.getMessage());
        }

    }

    public void setLandStyle(Attrib attA) {
        AdvertiseAttrib attr = (AdvertiseAttrib) attA;
    }


}
