package com.dalmelin.advertiseInterfaces;

public interface AdStateListener {
    void notAvailable(int state);

    void isShowing(int state);

    void wasDismissed(int state);
}
