/*
 * Stores and loads Payment records in the "PaymentTable" table through UserDBUtils, using tradeNo
 * as the key for lookup and delete. insert flattens a Payment into ContentValues column by column,
 * and parserOrder rebuilds a Payment from the cursor row using the same column names. The two
 * query methods share parserOrder and sort by "_id". Any column renamed in insert must also be
 * renamed in parserOrder, or reads will not find it.
 */
package com.hw.complatform.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.sdk.commplatform.entry.Payment;

import java.util.ArrayList;

public class PaymentTableAdapter {
    private final static String TAG = "PamentTableAdapter";

    /**
     * Copies eleven Payment fields into a ContentValues row and returns whatever
     * UserDBUtils.insert reports for the "PaymentTable" insert; nothing here checks for an
     * existing row with the same tradeNo.
     */
    public static long insert(Context context, Payment order) {
        Log.d(TAG, "insert record:" + order.toString());
        ContentValues values = new ContentValues();
        values.put("tradeNo",
                order.getTradeNo());
        values.put("productId",
                order.getProductId());
        values.put("subject",
                order.getSubject());
        values.put("desc",
                order.getDesc());
        values.put("amount",
                order.getAmount());
        values.put("currency",
                order.getCurrency());
        values.put("note",
                order.getNote());
        values.put("thirdAppId",
                order.getThirdAppId());
        values.put("thirdAppName",
                order.getThirdAppName());
        values.put("thirdAppPkgname",
                order.getThirdAppPkgname());
        values.put("notifyURL",
                order.getNotifyURL());

        return UserDBUtils.insert(context,
                "PaymentTable", values);
    }

    /**
     * Returns null when no row matches or the query throws, so callers must check for null.
     */
    public static Payment queryByOrderId(Context context, String orderId) {
        String where = "tradeNo = ?";
        Payment payment = null;
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, "PaymentTable", null, where,
                    new String[]{orderId}, null, null, "_id");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Every matching row is parsed, but each one overwrites payment, so the last row
                // in "_id" order wins: with tradeNo "A" stored at _id 3 and _id 7, the row with
                // _id 7 is returned.
                while (!cursor.isAfterLast()) {
                    payment = parserOrder(cursor);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // Failures are only printed; the method then returns whatever payment held, which is
            // null unless rows were already parsed.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return payment;
    }

    /**
     * Reads the current cursor row only and does not move the cursor; callers position it and
     * advance it themselves.
     */
    private static Payment parserOrder(final Cursor cursor) {
        Payment order = new Payment();
        order.setTradeNo(cursor.getString(cursor
                .getColumnIndex("tradeNo")));
        order.setProductId(cursor.getString(cursor
                .getColumnIndex("productId")));
        order.setSubject(cursor.getString(cursor
                .getColumnIndex("subject")));
        order.setDesc(cursor.getString(cursor
                .getColumnIndex("desc")));
        // amount is the only column read as a double; every other field is read as a String.
        order.setAmount(cursor.getDouble(cursor
                .getColumnIndex("amount")));
        order.setCurrency(cursor.getString(cursor
                .getColumnIndex("currency")));
        order.setNote(cursor.getString(cursor
                .getColumnIndex("note")));
        order.setThirdAppId(cursor.getString(cursor
                .getColumnIndex("thirdAppId")));
        order.setThirdAppName(cursor.getString(cursor
                .getColumnIndex("thirdAppName")));
        order.setThirdAppPkgname(cursor.getString(cursor
                .getColumnIndex("thirdAppPkgname")));
        order.setNotifyURL(cursor.getString(cursor
                .getColumnIndex("notifyURL")));

        return order;
    }

    /**
     * Returns every row sorted by "_id"; an empty table or a failed query yields an empty list,
     * never null.
     */
    public static ArrayList<Payment> query(Context context) {
        ArrayList<Payment> ret = new ArrayList<Payment>();
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, "PaymentTable", null, null,
                    null, null, null, "_id");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ret.add(parserOrder(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Removes every row whose tradeNo equals orderId and returns what UserDBUtils.delete reports
     * for that call.
     */
    public static long deleteByOrderId(Context context, String orderId) {
        Log.d(TAG, "deleteByPaymentId: " + orderId);
        String whereClause = "tradeNo= ?";
        return UserDBUtils.delete(context, "PaymentTable",
                whereClause, new String[]{orderId});
    }

    /**
     * Passing a null where clause deletes all rows in "PaymentTable".
     */
    public static long delete(Context context) {
        Log.d(TAG, "delete");
        return UserDBUtils.delete(context, "PaymentTable", null, null);
    }
}
