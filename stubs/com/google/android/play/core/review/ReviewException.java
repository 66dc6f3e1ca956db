/* Stand-in for Google's Play Core 1.x review API, which no registry here serves. */
package com.google.android.play.core.review;

public class ReviewException extends Exception {
    public ReviewException(int errorCode) {
        super("Review error " + errorCode);
    }
}
