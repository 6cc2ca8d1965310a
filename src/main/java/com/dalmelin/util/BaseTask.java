package com.dalmelin.util;

/**
 * A unit of work: run() calls execute(), whose default calls perform(). Subclasses override one
 * of the three.
 */
public class BaseTask implements Runnable {
    public BaseTask() {
    }

    @Override
    public void run() {
        execute();
    }

    public void execute() {
        perform();
    }

    public void perform() {
    }
}
