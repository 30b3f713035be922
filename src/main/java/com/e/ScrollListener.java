package com.e;

public interface ScrollListener {
    void onScroll(int top);
}
