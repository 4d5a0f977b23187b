/*
 * Stand-in for the User Messaging Platform consent request parameters: there is no consent service
 * here, so the parameters carry nothing.
 */
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
