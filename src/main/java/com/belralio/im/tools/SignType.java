package com.belralio.im.tools;

/**
 * State of the socket connection, sent from SignalService to the UI as the message code.
 */
public enum SignType {
    CONNECTING(600),
    CONNECTED(601),
    LOST_CONNECT(602);

    SignType(int type) {
        mType = type;
    }

    private int mType;

    public int getType() {
        return mType;
    }
}
