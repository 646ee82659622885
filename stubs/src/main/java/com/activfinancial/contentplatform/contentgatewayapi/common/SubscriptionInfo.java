/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.contentplatform.contentgatewayapi.common;

/** Filled by ContentGatewayClient.getSubscriptionInfo: the stand-in tells only whether it exists. */
public class SubscriptionInfo {
}
