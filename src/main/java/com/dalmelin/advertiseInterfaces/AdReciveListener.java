package com.dalmelin.advertiseInterfaces;

public interface AdReciveListener {
    void adRecived(long id, boolean isShow, String message);
}
