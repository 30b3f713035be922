package com.lt.plugin.gtpush;

/**
 * The app's push core service, which the push SDK runs (declared in the manifest).
 */
public class PushService extends com.igexin.sdk.PushService {
}
