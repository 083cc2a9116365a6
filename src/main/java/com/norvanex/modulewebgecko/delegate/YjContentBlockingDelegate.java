/*
 * Counts GeckoView content-blocking events per anti-tracking category and publishes a running
 * summary. The counters are fields of a shared GeckoWebView. Each blocked event is handled on the
 * GeekThreadPool under a lock on that view: matching category bits raise the counters, then the
 * totals become a localized text posted as a sticky YINSISETTLE HomeActivityEvent. While nothing
 * has been counted, the posted text is empty. The counters are not reset here, so each summary
 * covers every block counted on that view so far.
 */
package com.norvanex.modulewebgecko.delegate;

import android.content.Context;

import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulewebgecko.GeckoWebView;
import com.norvanex.modulewebgecko.R;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.geckoview.ContentBlocking;
import org.mozilla.geckoview.GeckoSession;

public class YjContentBlockingDelegate implements ContentBlocking.Delegate {
    Context mContext;
    GeckoWebView geckoWebView;

    public YjContentBlockingDelegate(Context mct, GeckoWebView ge) {
        geckoWebView = ge;
        mContext = mct;
    }

    @Override
    public void onContentBlocked(GeckoSession session, ContentBlocking.BlockEvent event) {
        // The default method runs first; the counting is handed to the pool, so this callback
        // returns at once.
        ContentBlocking.Delegate.super.onContentBlocked(session, event);
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Locking the shared view serializes these pool tasks, so two events arriving
                // together cannot lose increments or build a summary from half-updated counters.
                synchronized (geckoWebView) {
                // Count blocked items per anti-tracking category bit
                if ((event.getAntiTrackingCategory() & 0x20) != 0) {
                    geckoWebView.mBlockedTest++;
                }

                // The tests are independent, so one event carrying several bits raises several
                // counters; for example, a category of 0x6 raises both mBlockedAds and
                // mBlockedAnalytics.
                if ((event.getAntiTrackingCategory() & 0x2) != 0) {
                    geckoWebView.mBlockedAds++;
                }

                if ((event.getAntiTrackingCategory() & 0x4) != 0) {
                    geckoWebView.mBlockedAnalytics++;
                }
                if ((event.getAntiTrackingCategory() & 0x8) != 0) {
                    geckoWebView.mBlockedSocial++;
                }
                if ((event.getAntiTrackingCategory() & 0x10) != 0) {
                    geckoWebView.mBlockedContent++;
                }
                if ((event.getAntiTrackingCategory() & 0x100) != 0) {
                    geckoWebView.mBlockedStp++;
                }

                if ((event.getAntiTrackingCategory() & 0x80) != 0) {
                    geckoWebView.mBlockedFINGERPRINTING++;
                }

                if ((event.getAntiTrackingCategory() & 0x40) != 0) {
                    geckoWebView.mBlockedCRYPTOMINING++;
                }

                if ((event.getAntiTrackingCategory() & 0x200) != 0) {
                    geckoWebView.mBlockedEMAIL++;
                }

                // 0x2fe is the OR of every bit tested above except 0x100
                // (0x2+0x4+0x8+0x10+0x20+0x40+0x80+0x200 = 0x2fe). So mBlockedSTRICT rises once
                // for any such event: a category of 0x6 raises it too, while a category of only
                // 0x100 does not.
                if ((event.getAntiTrackingCategory() & 0x2fe) != 0) {
                    geckoWebView.mBlockedSTRICT++;
                }

                // mBlockedSocial is left out of this sum, but any event that raises it also raises
                // mBlockedSTRICT through 0x2fe, so the sum is zero only while no tested bit has
                // been seen.
                int blockC = geckoWebView.mBlockedTest + geckoWebView.mBlockedAds +
                        geckoWebView.mBlockedAnalytics + geckoWebView.mBlockedContent +
                        geckoWebView.mBlockedStp + geckoWebView.mBlockedFINGERPRINTING +
                        geckoWebView.mBlockedCRYPTOMINING + geckoWebView.mBlockedEMAIL +
                        geckoWebView.mBlockedSTRICT;
                if (blockC == 0) {
                    // An empty text is still posted, so this sticky event replaces any earlier
                    // sticky HomeActivityEvent.
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.YINSISETTLE,
                            ""));
                    return;
                }

                // Entries are appended in a fixed order, each only when its count is positive and
                // each ending in "; ". Social and Stp share one entry showing their sum, so counts
                // of 2 and 1 show as 3.
                StringBuilder stringBuilder = new StringBuilder(mContext.getString(R.string.yspb_1));
                if (geckoWebView.mBlockedAds > 0) {
                    stringBuilder.append(mContext.getString(R.string.yspb_2) + geckoWebView.mBlockedAds + "; ");
                }
                if (geckoWebView.mBlockedAnalytics > 0) {
                    stringBuilder.append(mContext.getString(R.string.yspb_3) + geckoWebView.mBlockedAnalytics + "; ");
                }
                if (geckoWebView.mBlockedSocial + geckoWebView.mBlockedStp > 0) {
                    stringBuilder.append(mContext.getString(R.string.yspb_4) + (geckoWebView.mBlockedSocial + geckoWebView.mBlockedStp) + "; ");
                }
                if (geckoWebView.mBlockedTest > 0) {
                    stringBuilder.append(mContext.getString(R.string.yspb_5) + geckoWebView.mBlockedTest + "; ");
                }
                if (geckoWebView.mBlockedFINGERPRINTING > 0) {
                    stringBuilder.append(mContext.getString(R.string.ys_10) + geckoWebView.mBlockedFINGERPRINTING + "; ");
                }
                if (geckoWebView.mBlockedCRYPTOMINING > 0) {
                    stringBuilder.append(mContext.getString(R.string.ys_11) + geckoWebView.mBlockedCRYPTOMINING + "; ");
                }
                if (geckoWebView.mBlockedEMAIL > 0) {
                    stringBuilder.append(mContext.getString(R.string.ys_12) + geckoWebView.mBlockedEMAIL + "; ");
                }
                if (geckoWebView.mBlockedSTRICT > 0) {
                    // mBlockedSTRICT gets its own entry, so a block already listed under another
                    // category is counted again here.
                    stringBuilder.append(mContext.getString(R.string.ys_13) + geckoWebView.mBlockedSTRICT + "; ");
                }


                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.YINSISETTLE,
                        stringBuilder.toString()));

                }
            }
        });
    }

    @Override
    public void onContentLoaded(GeckoSession session, ContentBlocking.BlockEvent event) {
        // Content that was loaded rather than blocked goes only to the default method; the
        // counters change only in onContentBlocked.
        ContentBlocking.Delegate.super.onContentLoaded(session, event);
    }
}
