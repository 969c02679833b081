/* Stand-in for the AndroidNetworking library's error (see AndroidNetworking): a failed request and its cause. */
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(Throwable cause) {
        super(cause);
    }
}
