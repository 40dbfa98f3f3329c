package com.talronex.ielts.reading.listening.writing.iab;

/**
 * Outcome of a billing call: a response code and its message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    /**
     * Only the message is exposed, and the code stays in the field.
     */
    public String getMessage() {
        return mMessage;
    }
}
