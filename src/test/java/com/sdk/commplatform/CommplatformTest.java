/*
 * Checks that the Commplatform shell refuses bad input itself, before any call reaches the SDK
 * class. Each test calls the shell and reads the codes a recording listener collected. It then
 * scans Robolectric's captured log for the line the SDK class writes on that call. ShellReset runs
 * before every test, so each call starts with no SDK loaded.
 */
package com.sdk.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.PayResult;
import com.sdk.commplatform.entry.Payment;
import com.sdk.commplatform.entry.PaymentState;
import com.sdk.commplatform.entry.QueryPayment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommplatformTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * A callback appends its code and then its result, so the first code sits at index 0 and its
     * result at index 1.
     */
    private final List<Object> answers = new ArrayList<Object>();

    @Before
    public void coldShell() throws Exception {
        ShellReset.reset();
    }

    private <T> CallbackListener<T> record() {
        return new CallbackListener<T>() {
            @Override
            public void callback(int code, T result) {
                answers.add(code);
                answers.add(result);
            }
        };
    }

    /**
     * True if any captured line under the tag SdkStandIn starts with the call name, as the SDK
     * class's Init, queryPayment and pay lines do.
     */
    private boolean sdkReached(String call) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("SdkStandIn") && item.msg.startsWith(call)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initWithoutAppKeyGivesForceClose() {
        AppInfo info = new AppInfo();
        info.setCtx(ctx);
        info.setAppKey("");
        Commplatform.getInstance().Init(0, info, this.<Integer>record());
        assertEquals(-9990, answers.get(0));
        assertFalse(sdkReached("Init"));
    }

    @Test
    public void payWithLongCurrencyIsRefusedBeforeTheSdk() {
        Payment payment = new Payment();
        payment.setTradeNo("t1");
        payment.setSubject("coins");
        payment.setCurrency("EURO");
        // With a four-letter currency, -5 is returned and the listener is never called.
        assertEquals(-5, Commplatform.getInstance().UniPayExt(payment, ctx, this.<PayResult>record()));
        assertEquals(0, answers.size());
        assertFalse(sdkReached("pay"));
    }

    @Test
    public void queryWithLongTradeNoCallsBackMinusOne() {
        QueryPayment query = new QueryPayment();
        query.setTradeNo("12345678901234567890123456789012345678901");
        // A 41-character trade number also gives -5, but here the listener is also called, with -1
        // and null.
        assertEquals(-5, Commplatform.getInstance().queryPayment(query, ctx, this.<PaymentState>record()));
        assertEquals(-1, answers.get(0));
        assertNull(answers.get(1));
        assertFalse(sdkReached("queryPayment"));
    }
}
