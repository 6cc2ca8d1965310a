package com.dalmelin.sharedPreferences;

/**
 * Settings block of a server reply ("settings").
 */
public class NgSetting {
}
