/*
 * Billing result codes whose declaration order is their numeric value.
 */
package bak.parking.mania.app.billing;

public enum ResponseCode {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    /**
     * Maps by ordinal, so 0 gives RESULT_OK and 6 gives RESULT_ERROR; out-of-range values such as
     * 7 or -1 also give RESULT_ERROR.
     */
    public static ResponseCode fromInt(int code) {
        ResponseCode[] responseCodes = ResponseCode.values();
        if (code >= 0 && code < responseCodes.length) {
            return responseCodes[code];
        }
        return RESULT_ERROR;
    }
}
