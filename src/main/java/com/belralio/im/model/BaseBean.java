package com.belralio.im.model;

import java.io.Serializable;

/** Envelope every HTTP answer is first read as: code, message and the data as raw JSON text. */
public class BaseBean implements Serializable {
    private String code;
    private String message;
    private String data;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}
