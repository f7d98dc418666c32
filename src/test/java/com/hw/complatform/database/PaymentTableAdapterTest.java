/*
 * Checks that PaymentTableAdapter keeps Payment orders in the app's database. Two inserted orders
 * come back from query in insert order, and queryByOrderId returns the stored fields. After
 * deleteByOrderId removes one row, that order can no longer be found.
 */
package com.hw.complatform.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sdk.commplatform.entry.Payment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTableAdapterTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds an order whose trade number, note and amount vary, with every other field fixed so
     * reads can be checked against known values.
     */
    private static Payment payment(String tradeNo, String note, double amount) {
        Payment p = new Payment();
        p.setTradeNo(tradeNo);
        p.setProductId("coin60");
        p.setSubject("60 coins");
        p.setDesc("A bag");
        p.setAmount(amount);
        p.setCurrency("CNY");
        p.setNote(note);
        p.setNotifyURL("");
        return p;
    }

    @Test
    public void storesReadsAndDeletesOrders() {
        PaymentTableAdapter.insert(ctx, payment("o1", "p1", 6));
        PaymentTableAdapter.insert(ctx, payment("o2", "p2", 30.5));

        List<Payment> all = PaymentTableAdapter.query(ctx);
        assertEquals(2, all.size());
        assertEquals("o1", all.get(0).getTradeNo());
        assertEquals("o2", all.get(1).getTradeNo());

        Payment o2 = PaymentTableAdapter.queryByOrderId(ctx, "o2");
        assertEquals("p2", o2.getNote());
        // Delta 0 requires exactly the stored double, 30.5.
        assertEquals(30.5, o2.getAmount(), 0);
        assertEquals("A bag", o2.getDesc());
        assertEquals("CNY", o2.getCurrency());

        // Deleting o1 must report 1; afterwards only o2 remains, so query gives one order.
        assertEquals(1, PaymentTableAdapter.deleteByOrderId(ctx, "o1"));
        assertNull(PaymentTableAdapter.queryByOrderId(ctx, "o1"));
        assertEquals(1, PaymentTableAdapter.query(ctx).size());
    }
}
