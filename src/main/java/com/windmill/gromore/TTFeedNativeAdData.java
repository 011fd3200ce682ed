/*
 * Wraps a loaded feed ad as mediation native ad data that is always treated as an express ad. The
 * constructor registers an express render listener on the feed ad. Its click, show and render
 * callbacks forward to the interaction listener set later through setInteractionListener, and to
 * the adapter's callNativeAd methods. Video and dislike events are bridged only after
 * setMediaListener or setDislikeInteractionCallback is called. Text and image getters return empty
 * values, while pattern and interaction types are mapped from the feed ad's integer codes.
 */
package com.windmill.gromore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.base.WMLogUtil;
import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.natives.WMNativeAdContainer;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TTFeedNativeAdData extends WMNativeAdData {
    /**
     * Set through setInteractionListener; until then the render callbacks skip it and only notify
     * the adapter.
     */
    public NativeAdInteractionListener interactionListener;
    /**
     * Holds the wrapper itself so the anonymous listeners below, where this refers to the
     * listener, can pass it to the adapter.
     */
    public WMNativeAdData adData = this;
    public TTFeedAd feedAd;
    public WMCustomNativeAdapter adapter;
    /**
     * The render listener is attached only when feedAd is non-null; with a null ad no callbacks
     * are forwarded and the getters return their defaults.
     */
    public TTFeedNativeAdData(TTFeedAd feedAd, WMCustomNativeAdapter adapter) {
        this.feedAd = feedAd;
        this.adapter = adapter;

        if(feedAd != null){

            feedAd.setExpressRenderListener(new MediationExpressRenderListener() {

                @Override
                public void onAdClick() {

                    WMLogUtil.d(WMLogUtil.TAG, "----------onAdClicked-----------");
                    // The interaction listener is notified before the adapter, and it also needs a
                    // non-null adapter because it receives the adapter's ad info.
                    if(interactionListener != null && adapter != null) {
                        interactionListener.onADClicked(adapter.getAdInFo());
                    }
                    if (adapter!=null){
                        adapter.callNativeAdClick(adData);
                    }
                }

                @Override
                public void onAdShow() {
                    WMLogUtil.d(WMLogUtil.TAG, "---------------onAdShow-----------");

                    // The show eCPM is copied into the adapter's ad info before the exposure is
                    // forwarded, so listeners reading that info see the network name, slot id and
                    // eCPM of the shown ad.
                    MediationBaseManager manager = feedAd.getMediationManager();
                    if (manager != null) {
                        MediationAdEcpmInfo ecpmInfo = manager.getShowEcpm();
                        if (ecpmInfo != null) {
                            Map<String,Object> info = new HashMap<>();
                            info.put("adnName",ecpmInfo.getSdkName());
                            info.put("adnNetworkRitId",ecpmInfo.getSlotId());
                            info.put("adnEcpm",ecpmInfo.getEcpm());
                            if(adapter.getAdInFo() != null ){
                                adapter.getAdInFo().fillNetWorkOption(info);
                            }

                        }
                    }

                    if(interactionListener != null && adapter != null) {
                        interactionListener.onADExposed(adapter.getAdInFo());
                    }
                    if (adapter!=null){
                        adapter.callNativeAdShow(adData);
                    }
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                    WMLogUtil.d(WMLogUtil.TAG, "-------------onRenderFail-----------:"+i+":"+s);

                    if(interactionListener != null && adapter != null) {
                        WindMillError error = WindMillError.ERROR_AD_ADAPTER_PLAY;
                        // The SDK's code and message are joined into the error text, so code 5
                        // with message fail gives code : 5 msg : fail.
                        error.setMessage("code : "+ i + " msg : " +s);
                        interactionListener.onADError(adapter.getAdInFo(),error);
                    }
                    if (adapter!=null){
                        // The adapter gets its own error built from the same code, with the
                        // message prefixed.
                        adapter.callNativeAdShowError(adData,new WMAdapterError(i,"tt onRenderFail:"+s));
                    }

                }

                @Override
                public void onRenderSuccess(View view, float v, float v1, boolean b) {

                    WMLogUtil.d(WMLogUtil.TAG, "-------------onRenderSuccess-----------:"+v+":"+v1+":"+b);

                    if(interactionListener != null && adapter != null) {
                        // The view passed on is the feed ad's own view, not the callback's view
                        // argument, together with the two float values the SDK reported.
                        interactionListener.onADRenderSuccess(adapter.getAdInFo(),feedAd.getAdView(),v,v1);
                    }
                }
            });
        }

    }

    @Override
    public boolean isExpressAd() {
        // Always true; the text and image getters below return empty strings or null, and the ad's
        // view comes from getExpressAdView.
        return true;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public List<String> getImageUrlList() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getCTAText() {
        return "";
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> list, int i) {

    }

    @Override
    public void bindMediaView(Context context, ViewGroup viewGroup) {

    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public int getAdPatternType() {

        // maps the feed ad's image mode to the pattern type
        if (feedAd != null) {

            // Modes 3 and 16 share a result, as do 5 and 15; any other mode, such as 1, falls
            // through to 0.
            if (feedAd.getImageMode() == 2) {
                return 1;
            } else if (feedAd.getImageMode() == 3
                    || feedAd.getImageMode() == 16) {
                return 2;
            } else if (feedAd.getImageMode() == 4) {
                return 3;
            } else if (feedAd.getImageMode() == 5
                    || feedAd.getImageMode() == 15) {
                return 4;
            }else {
                return 0;
            }
        }

        return 0;
    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public View getExpressAdView() {
        if(feedAd != null){
            return feedAd.getAdView();
        }
        return null;
    }

    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer wmNativeAdContainer, WMNativeAdRender wmNativeAdRender) {

    }

    @Override
    public void bindViewForInteraction(Context context, View view, List<View> list, List<View> list1, View view1) {

    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener nativeAdInteractionListener) {
        // A null argument is ignored, so an existing listener cannot be cleared this way.
        if(nativeAdInteractionListener != null)
            this.interactionListener = nativeAdInteractionListener;
    }

    @Override
    public void setMediaListener(NativeADMediaListener mediaListener) {
        if(feedAd != null){
            // Each call replaces the feed ad's video listener with one that captures this
            // mediaListener; progress updates are only logged, not forwarded.
            feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                @Override
                public void onVideoLoad(TTFeedAd ttFeedAd) {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoLoad:"+ttFeedAd.getTitle());

                    if(mediaListener != null)
                        mediaListener.onVideoLoad();
                }

                @Override
                public void onVideoError(int i, int i1) {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoError:"+i+":"+i1);
                    if(mediaListener != null){

                        WindMillError error = WindMillError.ERROR_AD_PLAY;
                        // The two SDK codes are joined with a dash, so codes 3 and 7 give the
                        // message 3-7.
                        error.setMessage(""+i + "-" + i1);
                        mediaListener.onVideoError(error);
                    }

                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoAdStartPlay:"+ttFeedAd.getTitle());

                    if(mediaListener != null)
                        mediaListener.onVideoStart();
                }

                @Override
                public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoAdPaused:"+ttFeedAd.getTitle());
                    if(mediaListener != null)
                        mediaListener.onVideoPause();
                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoAdContinuePlay:"+ttFeedAd.getTitle());
                    if(mediaListener != null)
                        mediaListener.onVideoResume();
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    WMLogUtil.d(WMLogUtil.TAG, "onProgressUpdate current:"+ current + " duration:"+duration);
                }

                @Override
                public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                    WMLogUtil.d(WMLogUtil.TAG, "onVideoAdComplete");
                    if(mediaListener != null)
                        mediaListener.onVideoCompleted();
                }
            });
        }
    }

    @Override
    public void setDownloadListener(AppDownloadListener appDownloadListener) {

    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback dislikeInteractionCallback) {
        if(feedAd != null){
            // Dislike events reach the callback only after this has been called with a non-null
            // feed ad.
            feedAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                    WMLogUtil.d(WMLogUtil.TAG, "---------------onShow-----------");
                    if(dislikeInteractionCallback != null){
                        dislikeInteractionCallback.onShow();
                    }
                }

                @Override
                public void onSelected(int i, String s,boolean b) {
                    WMLogUtil.d(WMLogUtil.TAG, "---------------onSelected-----------:"+ i + ":" +s);

                    if(dislikeInteractionCallback != null){
                        // The third argument is always passed as true, whatever flag the SDK
                        // reported in b.
                        dislikeInteractionCallback.onSelected(i,s,true);
                    }

                }

                @Override
                public void onCancel() {
                    WMLogUtil.d(WMLogUtil.TAG, "---------------onCancel-----------");
                    if(dislikeInteractionCallback != null){
                        dislikeInteractionCallback.onCancel();
                    }

                }
            });
        }
    }

    @Override
    public Object getOriginNativeAdData() {
        // Returns the wrapped feed ad itself, or null if none was given to the constructor.
        return feedAd;
    }

    @Override
    public void render() {
        if(feedAd != null)
            feedAd.render();
    }

    @Override
    public void destroy() {
        if(feedAd != null){
            feedAd.destroy();
        }
    }

    @Override
    public int getInteractionType() {

        // Maps the SDK's interaction type: 2, 3 and 5 give 2, 4 gives 1, and any other value or a
        // null feed ad gives 0.
        if(feedAd != null){
            int interactionType = feedAd.getInteractionType();
            if(interactionType == 2 ||
                    interactionType == 3){
                return 2;
            }else if(interactionType == 4){
                return 1;
            }else if(interactionType == 5){
                return 2;
            }
        }

        return 0;
    }

    @Override
    public int getNetworkId() {
        // Reports the adapter's channel id, or 0 when there is no adapter.
        if (adapter!=null){
            return adapter.getChannelId();
        }
        return 0;
    }
}
