/* Stand-in for the Millennial Media SDK's request failure. */
package com.millennialmedia.android;

public class MMException extends Exception {

    public MMException(String message) {
        super(message);
    }
}
