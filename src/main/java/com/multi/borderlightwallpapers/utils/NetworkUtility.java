package com.multi.borderlightwallpapers.utils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NetworkUtility {

    /**
     * True for the failures that mean the network or the server could not be reached: a refused
     * connection, a timeout or an unknown host.
     */
    public static boolean isKnownException(Throwable throwable) {
        return throwable instanceof ConnectException
                || throwable instanceof SocketTimeoutException
                || throwable instanceof UnknownHostException;
    }
}
