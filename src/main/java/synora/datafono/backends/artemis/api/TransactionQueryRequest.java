package synora.datafono.backends.artemis.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class TransactionQueryRequest {
    @SerializedName("reference") String reference;

    @SerializedName("operation") String operation;
}
