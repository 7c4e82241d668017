// Stand-in for the Getui push SDK (com.igexin.sdk.message) GTNotificationMessage: a notification event.
package com.igexin.sdk.message;

/**
 * Has no fields or getters, unlike the SDK's class.
 */
public class GTNotificationMessage {
}
