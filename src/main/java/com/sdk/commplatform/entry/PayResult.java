package com.sdk.commplatform.entry;

/**
 * The SDK's answer to a charge; its note is the one the charge was made with.
 */
public class PayResult {
    private String note;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
