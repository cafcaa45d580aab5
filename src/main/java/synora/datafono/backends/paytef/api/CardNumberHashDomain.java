/*
 * Hash domains whose constants Gson reads and writes as lowercase JSON names: branch, company and
 * sha.
 */
package synora.datafono.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public enum CardNumberHashDomain {
    @SerializedName("branch")
    BRANCH,
    @SerializedName("company")
    COMPANY,
    @SerializedName("sha")
    SHA
}
