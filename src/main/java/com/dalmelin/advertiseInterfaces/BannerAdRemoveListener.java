package com.dalmelin.advertiseInterfaces;

public interface BannerAdRemoveListener {
    void onRemoveAdClicked();
}
