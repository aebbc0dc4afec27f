/* Stand-in for the NativeX SDK's ad events. */
package com.nativex.monetization.enums;

public enum AdEvent {
    DISMISSED, DISPLAYED, ERROR, FETCHED, NO_AD, USER_NAVIGATES_OUT_OF_APP
}
