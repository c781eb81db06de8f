// Stand-in for Google Nearby Connections' ConnectionsStatusCodes: the codes the loopback client reports.
package com.google.android.gms.nearby.connection;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class ConnectionsStatusCodes extends CommonStatusCodes {
    public static final int STATUS_OK = CommonStatusCodes.SUCCESS;
    public static final int STATUS_ERROR = CommonStatusCodes.ERROR;
    public static final int STATUS_ALREADY_ADVERTISING = 8001;
    public static final int STATUS_ALREADY_DISCOVERING = 8002;
    public static final int STATUS_ALREADY_CONNECTED_TO_ENDPOINT = 8003;
    public static final int STATUS_CONNECTION_REJECTED = 8004;
    public static final int STATUS_NOT_CONNECTED_TO_ENDPOINT = 8005;
    public static final int STATUS_ENDPOINT_UNKNOWN = 8011;
    public static final int STATUS_ENDPOINT_IO_ERROR = 8012;

    private ConnectionsStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        // Names only the seven codes above; every other code, Nearby-specific or not, gets
        // whatever name CommonStatusCodes gives it.
        switch (statusCode) {
            case STATUS_ALREADY_ADVERTISING: return "STATUS_ALREADY_ADVERTISING";
            case STATUS_ALREADY_DISCOVERING: return "STATUS_ALREADY_DISCOVERING";
            case STATUS_ALREADY_CONNECTED_TO_ENDPOINT: return "STATUS_ALREADY_CONNECTED_TO_ENDPOINT";
            case STATUS_CONNECTION_REJECTED: return "STATUS_CONNECTION_REJECTED";
            case STATUS_NOT_CONNECTED_TO_ENDPOINT: return "STATUS_NOT_CONNECTED_TO_ENDPOINT";
            case STATUS_ENDPOINT_UNKNOWN: return "STATUS_ENDPOINT_UNKNOWN";
            case STATUS_ENDPOINT_IO_ERROR: return "STATUS_ENDPOINT_IO_ERROR";
            default: return CommonStatusCodes.getStatusCodeString(statusCode);
        }
    }
}
