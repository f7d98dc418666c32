/*
 * Checks BillInfo.ParseBillInfo on a full bill in JSON, on a bill with only its id, and on input
 * that is null, empty or not JSON.
 */
package com.cyledor.pay.outinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillInfoTest {

	@Test
	public void parsesFullAndPartialBills() {
		// The JSON key payId fills the field id; the other keys fill fields of the same name.
		BillInfo bill = BillInfo.ParseBillInfo("{\"payId\":\"7\",\"name\":\"gold\",\"count\":60,\"num\":2,"
				+ "\"payType\":\"pay_online\",\"cmIap\":\"c1\",\"ctIap\":\"t1\",\"cuIap\":\"u1\",\"cmmIap\":\"m1\",\"middleIap\":\"gold60\"}");
		assertEquals("7", bill.id);
		assertEquals("gold", bill.name);
		assertEquals(60, bill.count);
		assertEquals(2, bill.num);
		assertEquals(BillInfo.PAY_ONLINE, bill.payType);
		// The four carrier IAP codes are compared joined into one string.
		assertEquals("c1" + "t1" + "u1" + "m1", bill.cmIap + bill.ctIap + bill.cuIap + bill.cmmIap);
		assertEquals("gold60", bill.middleIap);

		// Keys left out give empty strings and zero counts, not null.
		BillInfo partial = BillInfo.ParseBillInfo("{\"payId\":\"8\"}");
		assertEquals("", partial.name);
		assertEquals(0, partial.count);
		assertEquals("", partial.payType);
		assertEquals("", partial.middleIap);
	}

	@Test
	public void givesNullForNoBill() {
		// Each of these gives null instead of throwing, so callers must check the result.
		assertNull(BillInfo.ParseBillInfo(null));
		assertNull(BillInfo.ParseBillInfo(""));
		assertNull(BillInfo.ParseBillInfo("{payId"));
	}
}
