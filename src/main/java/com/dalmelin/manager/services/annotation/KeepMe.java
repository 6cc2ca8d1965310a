package com.dalmelin.manager.services.annotation;

/**
 * Marks classes whose members are read by name (reflection, Gson) and must keep their names.
 */
public interface KeepMe
{
}
