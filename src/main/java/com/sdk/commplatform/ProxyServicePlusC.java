package com.sdk.commplatform;

/**
 * One more host service for the SDK's own services; it works as ProxyServicePlusA does.
 */
public class ProxyServicePlusC extends ProxyServicePlusA {
}
