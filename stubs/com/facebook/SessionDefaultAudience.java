/* Stand-in for the Facebook SDK's default audiences. */
package com.facebook;

public enum SessionDefaultAudience {
    NONE, ONLY_ME, FRIENDS, EVERYONE
}
