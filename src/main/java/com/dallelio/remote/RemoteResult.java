package com.dallelio.remote;

/**
 * The CMS's answer: {"success": true, "data": ...}.
 */
public class RemoteResult<T> {

    private boolean success;

    private T data;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
