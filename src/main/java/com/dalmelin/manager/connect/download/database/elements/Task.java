package com.dalmelin.manager.connect.download.database.elements;

/**
 * One file to download from url into save_address/name.extension. state 4 means complete.
 */
public class Task {
    public long id;
    public String url;
    public int state;
    public long size;
    public String save_address;
    public String name;
    public String extension;
}
