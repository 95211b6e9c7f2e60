/*
 * Stand-in for JPush's JPushMessage (push can't run here): the result of a tag, alias or mobile-number
 * operation, as JPushMessageReceiver reads it from a broadcast.
 */
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {

    private final int sequence;
    private final int errorCode;
    private final String alias;
    private final Set<String> tags;
    private final String mobileNumber;

    public JPushMessage(int sequence, int errorCode, String alias, Set<String> tags, String mobileNumber) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.alias = alias;
        this.tags = tags;
        this.mobileNumber = mobileNumber;
    }

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", alias=" + alias
                + ", tags=" + tags + ", mobileNumber=" + mobileNumber + "}";
    }
}
