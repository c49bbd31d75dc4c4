/*
 * Return codes for IM call requests, where zero means success and negative values are errors.
 */
package com.belvelio.library.im.reason;

/**
 * description: 原因
 */

public interface CallReason {

    int CALL_SUCCESS = 0;
    int NET_ERR = -1;
    int USER_UNLOGIN = -3;
    int CALL_YOUSELF = -5;

}
