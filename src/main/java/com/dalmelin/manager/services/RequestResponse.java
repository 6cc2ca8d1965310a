package com.dalmelin.manager.services;

/**
 * Result of a server request or download: the reply body (or the downloaded advertise) on success,
 * the VolleyError (or null) on failure.
 */
public interface RequestResponse {
    void onSuccess(Object result);

    void onFailure(Object error);
}
