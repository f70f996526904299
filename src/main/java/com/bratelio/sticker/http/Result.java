package com.bratelio.sticker.http;

/**
 * Outcome of one HttpApiHelper request: code 10000 is success, other codes are failures
 * (-1008 IO error, -1006 other exception, -1002 failure before queueing, -401 empty token,
 * a negated HTTP status otherwise).
 */
public class Result {
    public static final int CODE_SUCCESS = 10000;

    private int code;
    private String msg;
    private String content;
    private String info;
    private String error;
    private boolean forceRefreshAuth;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getInfo() { return info; }
    public void setInfo(String info) { this.info = info; }
    public String getError() { return error; }
    public void setError(String error) { this.error = error; }
    public boolean isForceRefreshAuth() { return forceRefreshAuth; }
    public void setForceRefreshAuth(boolean forceRefreshAuth) { this.forceRefreshAuth = forceRefreshAuth; }

    public boolean isSuccess() { return code == CODE_SUCCESS; }

    public String toJson() { return new com.google.gson.Gson().toJson(this); }

    @Override
    public String toString() {
        return "Result{code=" + code + ", msg=" + msg + ", info=" + info + ", error=" + error
                + ", content=" + content + "}";
    }
}
