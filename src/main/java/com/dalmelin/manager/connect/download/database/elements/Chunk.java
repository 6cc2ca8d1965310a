package com.dalmelin.manager.connect.download.database.elements;

/**
 * A part of a task's file, kept in its own file until the download completes.
 */
public class Chunk {
    public String id;
}
