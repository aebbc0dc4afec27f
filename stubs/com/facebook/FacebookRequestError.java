/* Stand-in for the Facebook SDK's request error: what the service answers to a bad request. */
package com.facebook;

public class FacebookRequestError {

    public enum Category {
        AUTHENTICATION
    }

    private final int requestStatusCode;
    private final Category category;
    private final int errorCode;
    private final String errorType;
    private final String errorMessage;

    FacebookRequestError(int requestStatusCode, Category category, int errorCode, String errorType,
            String errorMessage) {
        this.requestStatusCode = requestStatusCode;
        this.category = category;
        this.errorCode = errorCode;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    public int getRequestStatusCode() {
        return requestStatusCode;
    }

    public Category getCategory() {
        return category;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Fixed at 0 here, where the SDK returns the subcode the service sent.
     */
    public int getSubErrorCode() {
        return 0;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Fixed at false here, where the SDK works it out from the service's error.
     */
    public boolean shouldNotifyUser() {
        return false;
    }

    /** No string resource explains the error, so the id is 0. */
    public int getUserActionMessageId() {
        return 0;
    }

    public FacebookException getException() {
        return new FacebookException(errorMessage);
    }
}
