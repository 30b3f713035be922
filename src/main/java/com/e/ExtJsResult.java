package com.e;

public interface ExtJsResult {
    void cancel();

    void confirm();
}
