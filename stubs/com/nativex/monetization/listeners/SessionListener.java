/* Stand-in for the NativeX SDK's session listener. */
package com.nativex.monetization.listeners;

public interface SessionListener {

    void createSessionCompleted(boolean isSessionCreated, boolean isOfferWallEnabled, String sessionId);
}
