/*
 * Loads a reward video through the bytedance SDK and turns its callbacks into WindMill call
 * notifications. loadAd builds an AdSlot from serverExtra and localExtra and passes it to the SDK
 * with a listener. When an ad arrives, that listener stores it, attaches listeners for the main
 * round and the play-again round, and then reports bidding and load success according to bidding
 * type and fill type. isReady, showAd, getMediaExtraOption, notifyBiddingResult and destroyAd all
 * read the single rewardVideoAd field, so they only act on an ad after onRewardVideoAdLoad has set
 * it.
 */
package com.windmill.toutiao;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.czhj.sdk.common.json.JSONSerializer;
import com.czhj.sdk.logger.SigmobLog;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomRewardAdapter;
import com.windmill.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges reward video callbacks from the bytedance SDK to WindMill call* notifications.
 */
public class TouTiaoRewardVideoAdapter extends WMCustomRewardAdapter {


    /**
     * Set only in onRewardVideoAdLoad and cleared only in destroyAd. A second successful load
     * overwrites the previous ad, and every later call then works on the newer one.
     */
    public TTRewardVideoAd rewardVideoAd;

    /**
     * False before any load and after destroyAd, because both leave the field null. Showing does
     * not clear the field, so after a show this stays true until the ad expires.
     */
    @Override
    public boolean isReady() {
        // The ad expires by the elapsedRealtime clock. Comparing against another clock would make
        // isReady wrong.
        return rewardVideoAd != null && SystemClock.elapsedRealtime() < rewardVideoAd.getExpirationTimestamp();

    }

    /**
     * Errors thrown while building and sending the request reach the outer catch as callLoadFail.
     * Results after the request come only through the listener created below.
     */
    @Override
    public void loadAd(Activity activity, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            // A null serverExtra also throws here, and the outer catch reports it as a load
            // failure.
            String placementId = (String) serverExtra.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + placementId);

            // The listener is built before the request so it can be handed to loadRewardVideoAd
            // together with the slot.
            TTAdNative.RewardVideoAdListener mRewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    SigmobLog.i(TouTiaoRewardVideoAdapter.this.getClass().getSimpleName() + " onError " + i + ":" + s);
                    // The SDK code is passed through unchanged, and its message is sent both raw
                    // and mapped through TouTiaoAdapterProxy.getReason.
                    callLoadFail(new WMAdapterError(i, TouTiaoAdapterProxy.getReason(s), s));
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    SigmobLog.i(TouTiaoRewardVideoAdapter.this.getClass().getSimpleName() + " onRewardVideoAdLoad");

                    // Stored before listeners are attached and before any success call, so isReady
                    // and showAd already see the ad when load success is reported.
                    rewardVideoAd = ttRewardVideoAd;

                    rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            SigmobLog.i(TouTiaoRewardVideoAdapter.this.getClass().getSimpleName() + " onAdShow");
                            //广告展示
                            callVideoAdShow();

                        }

                        @Override
                        public void onAdVideoBarClick() {
                            SigmobLog.i(TouTiaoRewardVideoAdapter.this.getClass().getSimpleName() + " onAdVideoBarClick");
                            //广告点击
                            callVideoAdClick();

                        }

                        @Override
                        public void onAdClose() {
                            SigmobLog.i(TouTiaoRewardVideoAdapter.this.getClass().getSimpleName() + " onAdClose");
                            //广告关闭
                            callVideoAdClosed();

                        }

                        @Override
                        public void onVideoComplete() {
                            SigmobLog.i(TouTiaoRewardVideoAdapter.this.getClass().getSimpleName() + " onVideoComplete");
                            //视频播放完成
                            callVideoAdPlayComplete();

                        }

                        @Override
                        public void onVideoError() {
                            SigmobLog.i(TouTiaoRewardVideoAdapter.this.getClass().getSimpleName() + " onVideoError");
                            //视频播放失败
                            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),"tt onVideoError"));

                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            // Only the verify flag and the error code and message are forwarded.
                            // rewardAmount and rewardName are logged nowhere and dropped.
                            SigmobLog.i(TouTiaoRewardVideoAdapter.this.getClass().getSimpleName() + " onRewardVerify:" + rewardVerify+":"+errorCode+":"+errorMsg);
                            //视频播放完成后，奖励有效：rewardVerify为true
                            Map<String, Object> rewardData = new HashMap<>();
                            rewardData.put("rewardVerify", rewardVerify);
                            rewardData.put("errorCode", errorCode);
                            rewardData.put("errorMsg", errorMsg);
                            // The callback fires even when rewardVerify is false, with the flag
                            // passed through as the validity argument.
                            callVideoAdRewardWithData(rewardVerify, rewardData);
                        }

                        // This is only logged; rewards are reported from onRewardVerify.
                        @Override
                        public void onRewardArrived(boolean verifyResult, int rewardType, Bundle type) {
                            SigmobLog.i(TouTiaoRewardVideoAdapter.this.getClass().getSimpleName() + " onRewardArrived:" + verifyResult);

                        }

                        @Override
                        public void onSkippedVideo() {
                            SigmobLog.i(TouTiaoRewardVideoAdapter.this.getClass().getSimpleName() + " onSkippedVideo");
//视频点击跳过
                            callVideoAdSkipped();

                        }
                    });
                    // The play-again round forwards show, click, completion, error, reward and
                    // skip the same way, but its close is only logged. Only the primary listener
                    // reports the close.
                    rewardVideoAd.setRewardPlayAgainInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {

                            // A play-again show calls callVideoAdShow again, so one loaded ad can
                            // produce two show notifications.
                            SigmobLog.i(TouTiaoRewardVideoAdapter.this.getClass().getSimpleName() + " playAgain onAdShow");
                            //广告展示
                            callVideoAdShow();

                        }

                        @Override
                        public void onAdVideoBarClick() {

                            SigmobLog.i(TouTiaoRewardVideoAdapter.this.getClass().getSimpleName() + " playAgain onAdVideoBarClick");
                            //广告点击
                            callVideoAdClick();

                        }

                        @Override
                        public void onAdClose() {

                            SigmobLog.i(TouTiaoRewardVideoAdapter.this.getClass().getSimpleName() + " playAgain onAdClose");
                            //广告关闭
                        }

                        @Override
                        public void onVideoComplete() {
                            SigmobLog.i(TouTiaoRewardVideoAdapter.this.getClass().getSimpleName() + " playAgain onVideoComplete");
                            //视频播放完成
                            callVideoAdPlayComplete();

                        }

                        @Override
                        public void onVideoError() {
                            SigmobLog.i(TouTiaoRewardVideoAdapter.this.getClass().getSimpleName() + " playAgain onVideoError");
                            //视频播放失败
                            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),"tt onVideoError"));

                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                            //视频播放完成后，奖励有效：rewardVerify为true
                            SigmobLog.i(TouTiaoRewardVideoAdapter.this.getClass().getSimpleName() + " playAgain onRewardVerify:" + rewardVerify+":"+errorCode+":"+errorMsg);
                            Map<String, Object> rewardData = new HashMap<>();
                            rewardData.put("rewardVerify", rewardVerify);
                            rewardData.put("errorCode", errorCode);
                            rewardData.put("errorMsg", errorMsg);
                            // A play-again verify also reaches callVideoAdRewardWithData, so each
                            // round that the SDK verifies produces its own reward callback.
                            callVideoAdRewardWithData(rewardVerify, rewardData);
                        }

                        @Override
                        public void onRewardArrived(boolean verifyResult, int rewardType, Bundle type) {
                            SigmobLog.i(TouTiaoRewardVideoAdapter.this.getClass().getSimpleName() + " playAgain onRewardArrived:" + verifyResult);

                        }

                        @Override
                        public void onSkippedVideo() {

                            SigmobLog.i(TouTiaoRewardVideoAdapter.this.getClass().getSimpleName() + " playAgain onSkippedVideo");
                            //视频跳过
                            callVideoAdSkipped();
                        }
                    });
                    // Download progress is not forwarded.
                    rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }
                    });
                    // With bidding type 1, the price comes from the "price" key of the media
                    // extra. String.valueOf accepts any type, so an Integer 150 becomes "150".
                    if (getBiddingType() == 1) {
                        //竞价回调
                        Map<String, Object> mediaExtraInfo = rewardVideoAd.getMediaExtraInfo();
                        String mPrice;
                        if (mediaExtraInfo != null && mediaExtraInfo.get("price") != null) {
                            mPrice = String.valueOf(mediaExtraInfo.get("price"));
                        } else {
                            // A missing price bids at "0" instead of failing the load.
                            mPrice = "0";
                        }
                        BidPrice bidPrice = new BidPrice(mPrice);
                        callLoadBiddingSuccess(bidPrice);
                    }
                    // Bidding success is always reported before load success on this path.
                    if (getFillType() == 1) {
                        // Fill type 1 reports success as soon as the ad object arrives, before it
                        // is cached. The bidding call above, when made, always comes first.
                        callLoadSuccess();
                    }

                }

                // This no-argument overload is ignored. Only the overload carrying the ad can
                // report success.
                @Override
                public void onRewardVideoCached() {

                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                    // For fill type 0 this is the only place load success is reported.
                    SigmobLog.i(TouTiaoRewardVideoAdapter.this.getClass().getSimpleName() + " onRewardVideoCached");
                    // With fill type 0, success waits for the cached callback. Fill type 1 reports
                    // success at load instead. Any other fill type never reports load success.
                    if (getFillType() == 0) {
                        callLoadSuccess();
                    }
                }
            };

            // A null TTAdNative from the proxy makes loadRewardVideoAd throw, which the outer
            // catch reports as a load failure.
            TTAdNative mTTAdNative = TouTiaoAdapterProxy.getTTAdNative();

            // The user id from getUserId goes into the slot, and the placement id, even if null,
            // becomes the code id.
            AdSlot.Builder builder=new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setUserID(getUserId());
            // A null localExtra skips media extra entirely. A non-null map is serialized whole,
            // every key included.
            if(localExtra!=null)
            {
                try {
                    // If serialization fails, the exception is swallowed and the request goes out
                    // without media extra.
                    String extra= JSONSerializer.Serialize(localExtra);

                    SigmobLog.i(getClass().getSimpleName() + " json " +extra );

                    builder.setMediaExtra(extra);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // templateType is read as an Object and compared with equals, so only the exact
            // strings "" and "0" count besides null.
            Object template = serverExtra.get("templateType");
            // An absent, empty or "0" template requests a 500 by 500 express size. The checks
            // compare against Strings, so a numeric 0 does not match.
            if (template == null || template.equals("") ||template.equals("0")) {// 模板模式

                builder.setExpressViewAcceptedSize(500, 500);
            }
            //请求广告
            mTTAdNative.loadRewardVideoAd(builder.build(), mRewardVideoAdListener);
        } catch (Throwable e) {
            // Any Throwable during request setup, such as a non-String placementId, is reported as
            // a load failure.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    /**
     * Copies only request_id into a fresh map and drops every other key of the SDK's media extra.
     */
    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (rewardVideoAd == null) {
            // Returns null before a load, and also when the SDK gives no request_id.
            return null;
        }

        Map<String, Object> option = null;
        Map<String, Object> mediaExtra = rewardVideoAd.getMediaExtraInfo();
        if (mediaExtra != null) {
            Object requstId = mediaExtra.get("request_id");
            if (requstId != null) {
                option = new HashMap<>();
                option.put("request_id", requstId);
            }
        }

        return option;
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> extra, Map<String, Object> localExtra) {
        try {
            if(rewardVideoAd!=null){
                // Under bidding, a null localExtra throws at get, and the catch reports a play
                // error instead of showing.
                if (getBiddingType() == 1) {
                    //竞价回调
                    Object eCpm = localExtra.get("eCpm");
                    if (eCpm != null) {
                        // eCpm must be a String holding a number. Otherwise the cast or parse
                        // throws, the catch reports a play error, and the ad is not shown.
                        double ecpm = Double.parseDouble((String) eCpm);
                        // The price is set before showRewardVideoAd is called. For example, an
                        // eCpm of "12.5" sets 12.5.
                        rewardVideoAd.setPrice(ecpm);
                    }
                }
                // The ad stays in the field after this call, unlike the splash adapter, so isReady
                // can still return true afterwards.
                rewardVideoAd.showRewardVideoAd(activity);
            }else{
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示!"));
            }

        } catch (Throwable e) {
            // Any Throwable from parsing, the cast or the SDK show call is reported as a play
            // error carrying the exception message.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        if (rewardVideoAd != null) {
            // Only the reference is dropped, which makes isReady false.
            rewardVideoAd =null;
        }
    }

    /**
     * Expects a decimal string such as "8.0", which is parsed to 8.0 and sent to the ad's win or
     * loss method.
     */
    @Override
    public void notifyBiddingResult(boolean winner, String price) {
        SigmobLog.i(TouTiaoRewardVideoAdapter.class.getSimpleName() + " notifyBiddingResult " + winner + ":" + price);
        // With no ad loaded, the bidding result is ignored.
        if (rewardVideoAd != null) {
            if (winner) {
                // The price must be a numeric string. The parse exception is not caught here and
                // reaches the caller.
                rewardVideoAd.win(Double.parseDouble(price));
            } else {
                // A losing bid passes the parsed price together with the fixed arguments "102" and
                // an empty string.
                rewardVideoAd.loss(Double.parseDouble(price), "102", "");
            }
        }
    }

}
