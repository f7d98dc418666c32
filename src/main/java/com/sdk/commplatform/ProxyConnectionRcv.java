package com.sdk.commplatform;

/**
 * One more host receiver for the SDK; it works as ProxyBootCompleteRcv does.
 */
public class ProxyConnectionRcv extends ProxyBootCompleteRcv {
}
