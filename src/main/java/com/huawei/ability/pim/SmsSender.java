/*
 * Sends one text SMS through the Wireless Messaging API, either blocking or on a background
 * thread. sendSms starts a thread named "sms" that calls syncSendSms and only logs its failure, so
 * callers of sendSms get no result. syncSendSms opens a message connection to the destination,
 * sends the text payload, and closes any connection it opened.
 */
package com.huawei.ability.pim;

import com.huawei.ability.logger.Log;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSender {
    public SmsSender() {
    }

    /**
     * Returns as soon as the thread is started; an SMSErrorException from the send is logged
     * inside the thread and goes no further.
     */
    public static void sendSms(final String dest, final String content) {
        Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        syncSendSms(dest, content);
                    }
                    catch (SMSErrorException e) {
                        Log.w("SendMSM", "SendMsgThread run  Failure ", e);
                    }
                }
            }, "sms");

        thread.start();
    }

    public static void syncSendSms(String dest, String content) throws
        com.huawei.ability.pim.SMSErrorException {
        MessageConnection mc = null;
        try {
            mc = (MessageConnection)Connector.open("sms://" + dest);
            TextMessage tm = (TextMessage)mc.newMessage(MessageConnection.TEXT_MESSAGE);
            tm.setPayloadText(content);
            mc.send(tm);
        }
        catch (SecurityException se) {
            Log.w("SendMSM", "syncSendSms SecurityException", se);
            throw new SMSErrorException();
        }
        catch (InterruptedIOException iioe) {
            // This handler sits before the IOException one because InterruptedIOException extends
            // IOException, and Java requires the subclass to be caught first; both paths end in
            // SMSErrorException.
            Log.w("SendMSM", "syncSendSms InterruptedIOException", iioe);
            throw new SMSErrorException();
        }
        catch (IOException ioe) {
            Log.w("SendMSM", "syncSendSms IOException", ioe);
            throw new SMSErrorException();
        }
        catch (IllegalArgumentException iae) {
            // an invalid address or payload is only logged
            Log.w("SendMSM", "syncSendSms IllegalArgumentException", iae);
        }
        catch (Exception exp) {
            Log.w("SendMSM", "syncSendSms Exception", exp);
            throw new SMSErrorException();
        }
        finally {
            // mc stays null if Connector.open threw, so closing is skipped; a close failure is
            // only logged and does not replace an exception already on its way out.
            if (mc != null) {
                try {
                    mc.close();
                }
                catch (IOException ioe) {
                    Log.w("SendMSM", "syncSendSms", ioe);
                }
            }
        }

    }

}
