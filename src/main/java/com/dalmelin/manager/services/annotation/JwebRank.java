package com.dalmelin.manager.services.annotation;

/**
 * Web rank data of an advertise, stored as JSON in JAdvertise.web_rank.
 */
public class JwebRank implements KeepMe
{
}
