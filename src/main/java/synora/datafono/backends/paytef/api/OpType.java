/*
 * Operation kinds sent when starting a transaction and echoed in poll and result replies; each
 * constant maps to a camelCase wire name, e.g. AUTH_CLOSE to authClose.
 */
package synora.datafono.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public enum OpType {
    @SerializedName("none")
    NONE,
    @SerializedName("sale")
    SALE,
    @SerializedName("refund")
    REFUND,
    @SerializedName("auth")
    AUTH,
    @SerializedName("authClose")
    AUTH_CLOSE,
    @SerializedName("authCancel")
    AUTH_CANCEL,
    @SerializedName("test")
    TEST
}
