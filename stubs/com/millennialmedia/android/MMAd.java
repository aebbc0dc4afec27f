/* Stand-in for the Millennial Media SDK's ad type that its listener receives. */
package com.millennialmedia.android;

public interface MMAd {
}
