package synora.datafono.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class TransactionConfirmRequest extends Request {
    @SerializedName("language")
    // (String mandatory) For error messages produced directly by the system.
    public String language = getDefaultLanguage();

    @SerializedName("confirmTransaction")
    // (Bool mandatory) Indicates whether to accept or reject the operation.
    public boolean confirmTransaction;
}
