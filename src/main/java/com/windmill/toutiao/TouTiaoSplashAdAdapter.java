/*
 * Adapts the CSJ splash ad SDK to the WindMill custom splash adapter contract. loadAd sizes an
 * AdSlot from the real screen or local overrides and requests an ad with this object as load
 * listener. onSplashRenderSuccess stores the ad, marks it ready and reports a bid price first when
 * bidding type is 1. showAd then attaches the splash view, registers this object for display
 * events and, when click-eye is on, wires callbacks that build a TouTiaoSplashEyeAd. The fields
 * splashAd, splashReady, clickEyeEnabled and splashEyeAd carry state between these steps.
 */
package com.windmill.toutiao;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.czhj.sdk.logger.SigmobLog;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomSplashAdapter;
import com.windmill.sdk.models.BidPrice;
import com.windmill.sdk.splash.IWMSplashEyeAd;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements both the load listener and the per-ad display listener, so one instance receives the
 * load results and the later show, click and close events.
 */
public class TouTiaoSplashAdAdapter extends WMCustomSplashAdapter implements CSJSplashAd.SplashAdListener, TTAdNative.CSJSplashAdListener {


    /**
     * Null until the click-eye ready callback stores an eye ad; getSplashEyeAd returns this field.
     */
    public TouTiaoSplashEyeAd splashEyeAd;
    /**
     * Set in loadAd from getSplashType() == 1; while true, destroyAd leaves the ad and its
     * listeners in place.
     */
    public boolean clickEyeEnabled = false;
    public CSJSplashAd splashAd = null;
    /**
     * True only between render success and the next showAd; isReady also needs a non-null
     * splashAd.
     */
    public boolean splashReady = false;

    /**
     * Static accessors let the anonymous click-eye listener read and write this adapter's eye ad;
     * setEyeAd returns the value it stored.
     */
    public static TouTiaoSplashEyeAd getEyeAd(TouTiaoSplashAdAdapter adapter) {
        return adapter.splashEyeAd;
    }

    public static TouTiaoSplashEyeAd setEyeAd(TouTiaoSplashAdAdapter adapter, TouTiaoSplashEyeAd eyeAd) {
        adapter.splashEyeAd = eyeAd;
        return adapter.splashEyeAd;
    }


    /**
     * Returns the full display size including system bars: API 17 and later call getRealMetrics
     * directly, older levels try it by reflection, and if that throws it logs and returns the
     * metrics unfilled.
     */
    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 17) {
            display.getRealMetrics(displayMetrics);
        } else {
            Class<?> c;
            try {
                c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics",
                        DisplayMetrics.class);
                method.invoke(display, displayMetrics);
            } catch (Exception e) {
                SigmobLog.e(e.getMessage());
            }
        }
        return displayMetrics;
    }


    @Override
    public void destroyAd() {
        // With click-eye on, the eye listener built in showAd still holds this ad, so cleanup is
        // skipped.
        if (null != splashAd&&!clickEyeEnabled) {
            splashAd.setSplashAdListener(null);
            splashAd.setDownloadListener(null);
            splashAd.setSplashClickEyeListener(null);
            splashAd = null;
            splashReady = false;
        }
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Yields null when there is no ad or no request_id, otherwise a map with only that key.
        if (splashAd == null) {
            return null;
        }

        Map<String, Object> option = null;
        Map<String, Object> mediaExtra = splashAd.getMediaExtraInfo();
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
    public void loadAd(final Activity activity, ViewGroup container, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            // Reset first so flags from a previous load cannot carry into this one.
            clickEyeEnabled = false;
            splashReady = false;
            if (activity == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
                return;
            }
            // A non-String placementId throws here and the outer catch reports it through
            // callLoadFail.
            final String placementId = (String) serverExtra.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + placementId);
            //创建TTAdNative对象
            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
            DisplayMetrics outMetrics = getRealDisplayMetrics(activity);
            int mWidth = outMetrics.widthPixels;
            int mHeight = outMetrics.heightPixels;
            // The SDK wants express sizes in dp, e.g. 1080 x 2400 px at density 2.75 gives 393 x
            // 873 dp.
            float mExpressWidth = px2dip(activity, mWidth);
            float mExpressHeight = px2dip(activity, mHeight);
            // Seconds; multiplied by 1000 when passed to loadSplashAd.
            int timeout=5;
           // Any exception in these overrides is only printed: later overrides are skipped, values
           // set so far are kept, and the load still goes ahead.
           try {
               if(getSplashType()==1) {
                   clickEyeEnabled = true;
               }else{
                   clickEyeEnabled=false;
               }
                Object o =  localExtra.get("ad_key_width");
                // The value must be an Integer (the cast fails otherwise); zero keeps the screen
                // size, e.g. 1800 at density 3 gives 600 dp.
                if(o!=null && (int)o!=0){
                    mWidth=Integer.parseInt(String.valueOf(o));
                    mExpressWidth= px2dip(activity,mWidth);
                }
                o =  localExtra.get("ad_key_height");
                if(o!=null && (int)o!=0){
                    mHeight=Integer.parseInt(String.valueOf(o));
                    mExpressHeight= px2dip(activity,mHeight);
                }

                // Accepts a number or numeric text, read as seconds.
                o =  serverExtra.get("load_timeout");
                if(o!=null) {
                    timeout=Integer.parseInt(String.valueOf(o));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Express size is given in dp, image size in pixels.
            AdSlot slot=new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setExpressViewAcceptedSize(mExpressWidth, mExpressHeight)
                    .setImageAcceptedSize(mWidth, mHeight)
                    .setSupportDeepLink(true).build();
            // Results arrive on this object in onSplashLoadSuccess, onSplashRenderSuccess,
            // onSplashLoadFail or onSplashRenderFail.
            mTTAdNative.loadSplashAd(slot, this, timeout * 1000);
        } catch (Exception e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        return splashReady && splashAd != null;
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, Map<String, Object> localExtra) {
        try {
            if (this.splashAd != null && splashReady) {
                // Under bidding type 1 the eCpm must be a String holding a number; anything else
                // throws and is reported as a show error.
                if (getBiddingType() == 1) {
                    //竞价回调
                    Object eCpm = localExtra.get("eCpm");
                    if (eCpm != null) {
                        double ecpm = Double.parseDouble((String) eCpm);
                        this.splashAd.setPrice(ecpm);
                    }
                }
                this.splashAd.showSplashView(container);
                this.splashAd.setSplashAdListener(this);
                // The ad, its view and the container are captured so the eye ad can be built when
                // the SDK signals it is ready.
                if (clickEyeEnabled) {
                    final CSJSplashAd mAddses2 = this.splashAd;
                    final View splashView = this.splashAd.getSplashView();
                    if (mAddses2 != null && splashView != null && container != null) {
                        mAddses2.setSplashClickEyeListener(new CSJSplashAd.SplashClickEyeListener() {
                            @Override
                            public void onSplashClickEyeReadyToShow(CSJSplashAd csjSplashAd) {
                                // Replaces any earlier eye ad on this adapter; getSplashEyeAd
                                // returns it from then on.
                                TouTiaoSplashAdAdapter.setEyeAd(TouTiaoSplashAdAdapter.this, new TouTiaoSplashEyeAd(mAddses2, splashView, container));
                            }

                            @Override
                            public void onSplashClickEyeClose() {
                                // Forwards the close only when an eye ad exists and a listener has
                                // been set on it, passing true.
                                if (TouTiaoSplashAdAdapter.getEyeAd(TouTiaoSplashAdAdapter.this) != null && TouTiaoSplashAdAdapter.getEyeAd(TouTiaoSplashAdAdapter.this).getSplashEyeAdListener() != null) {
                                    TouTiaoSplashAdAdapter.getEyeAd(TouTiaoSplashAdAdapter.this).getSplashEyeAdListener().onAdDismiss(true);
                                }
                            }

                            @Override
                            public void onSplashClickEyeClick() {
                                callSplashAdClick();
                            }
                        });
                    }
                }
            } else {
                callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),
                        "mSplashAD is null"));
            }
            // Cleared on both branches, so a second showAd reports a show error until a new load
            // succeeds.
            splashReady = false;
        } catch (Exception e) {
            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean winner, String price) {
        SigmobLog.i(TouTiaoSplashAdAdapter.class.getSimpleName() + " notifyBiddingResult " + winner + ":" + price);
        if (splashAd != null) {
            if (winner) {
                // The price must be numeric text; parseDouble throws otherwise and nothing here
                // catches it. A loss is sent with the fixed reason code "102" and an empty third
                // argument.
                splashAd.win(Double.parseDouble(price));
            } else {
                splashAd.loss(Double.parseDouble(price), "102", "");
            }
        }
    }

    @Override
    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
        callSplashAdClick();
    }

    @Override
    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
        // The close type argument is ignored; every close is reported the same way.
        callSplashAdClosed();
    }

    @Override
    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
        callSplashAdShow();
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {

        // The ad is never marked ready on this path, so a render failure is reported as a load
        // failure.
        callLoadFail(new WMAdapterError(csjAdError.getCode(), TouTiaoAdapterProxy.getReason(csjAdError.getMsg()), csjAdError.getMsg()));
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
        SigmobLog.i(TouTiaoSplashAdAdapter.class.getSimpleName() + " onSplashRenderSuccess");
        if (csjSplashAd == null) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ttSplashAd is null"));
        } else {

            // The only place the ad is stored and marked ready; isReady and showAd depend on it.
            this.splashAd = csjSplashAd;
            splashReady = true;
            if (getBiddingType() == 1) {
                //竞价回调
                Map<String, Object> mediaExtraInfo = csjSplashAd.getMediaExtraInfo();
                String mPrice;
                // A missing price is bid as "0"; the bidding result is always sent before
                // callLoadSuccess.
                if (mediaExtraInfo != null && mediaExtraInfo.get("price") != null) {
                    mPrice = String.valueOf(mediaExtraInfo.get("price"));
                } else {
                    mPrice = "0";
                }
                BidPrice bidPrice = new BidPrice(mPrice);
                callLoadBiddingSuccess(bidPrice);
            }
            callLoadSuccess();
        }

    }

    @Override
    public void onSplashLoadFail(CSJAdError csjAdError) {
        SigmobLog.i(TouTiaoSplashAdAdapter.class.getSimpleName() + " onSplashLoadFail:" + csjAdError.toString());
        callLoadFail(new WMAdapterError(csjAdError.getCode(), TouTiaoAdapterProxy.getReason(csjAdError.getMsg()), csjAdError.getMsg()));
    }

    @Override
    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
        // Only logged: the ad is kept on render success, so readiness waits for rendering.
        SigmobLog.i(TouTiaoSplashAdAdapter.class.getSimpleName() + " onSplashLoadSuccess");
    }

    @Override
    public IWMSplashEyeAd getSplashEyeAd() {
        // Null unless the click-eye ready callback has run during showAd.
        return splashEyeAd;
    }


    public int dp2px(Context context, float dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 100 dp at density 2.75 gives 275.5, truncated to 275.
        return (int) (dipValue * m + 0.5f);
    }

    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // A non-positive density is treated as 1 to avoid dividing by zero or flipping the sign.
        float s = scale <= 0 ? 1f : scale;
        return (int) (pxValue / s + 0.5f);
    }
}
