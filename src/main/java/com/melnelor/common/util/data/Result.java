package com.melnelor.common.util.data;

/**
 * 操作结果
 */
public class Result {

    private final boolean success;

    private final String msg;

    private Result(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    public static Result successMsg(String msg) {
        return new Result(true, msg);
    }

    public static Result error(String msg) {
        return new Result(false, msg);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
