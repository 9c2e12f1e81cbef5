package com.belralio.im.model;

/** File offered for sending: msg_t holds the file JSON (fileName, fileSize). */
public class FileInfo implements java.io.Serializable {
    private String filePath;
    private String msg_u;
    private String msg_t;

    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getMsg_u() { return msg_u; }
    public void setMsg_u(String msg_u) { this.msg_u = msg_u; }
    public String getMsg_t() { return msg_t; }
    public void setMsg_t(String msg_t) { this.msg_t = msg_t; }
}
