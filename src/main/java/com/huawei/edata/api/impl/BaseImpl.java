/*
 * Shared base holding the StatLogic and Android Context that each SDK component receives at
 * construction.
 */
package com.huawei.edata.api.impl;

import android.content.Context;

public class BaseImpl {
    protected StatLogic mStatLogic;
    protected Context mContext;

    public BaseImpl(StatLogic mStatLogic, Context context) {
        this.mStatLogic = mStatLogic;
        this.mContext = context;
    }
}
