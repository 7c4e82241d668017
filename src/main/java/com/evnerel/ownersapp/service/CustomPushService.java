package com.evnerel.ownersapp.service;

/**
 * The Getui push service under the app's own name, handed to PushManager.initialize in MainActivity.
 */
public class CustomPushService extends com.igexin.sdk.PushService {
}
