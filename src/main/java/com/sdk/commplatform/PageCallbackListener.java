package com.sdk.commplatform;

import android.content.Context;

/**
 * Listeners of the SDK's pages.
 */
public class PageCallbackListener {

    public interface OnPauseCompleteListener {
        Context getContext();
    }
}
