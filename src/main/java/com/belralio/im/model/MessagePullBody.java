package com.belralio.im.model;

import java.io.Serializable;

/** One entry of a pull request: the message type and the version to pull from; refetch 1 asks
 * again for a message the client already knows of. */
public class MessagePullBody implements Serializable {
    private int type;
    private long versionId;
    private int refetch;

    public MessagePullBody(int type, long versionId) {
        this.type = type;
        this.versionId = versionId;
    }

    public MessagePullBody(int type, long versionId, int refetch) {
        this(type, versionId);
        this.refetch = refetch;
    }

    public int getType() { return type; }
    public long getVersionId() { return versionId; }
    public int getRefetch() { return refetch; }
}
