package com.syvinor.shake.privacy;

/**
 * Filter applied to every captured network request before it is kept.
 */
public interface NetworkRequestsFilter {

    /**
     * Edit the request or return null to drop it.
     */
    NetworkRequestEditor handleNetworkRequest(NetworkRequestEditor networkRequest);
}
