package synora.datafono.backends.comercia.agnostic.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * Gson body naming only the payment app whose current charge is to be cancelled.
 */
@NoProguard
public class CancelTransactionRequest {

    /** Identificador de la aplicación de pago que se encuentra cobrando */
    @SerializedName("paymentApp")
    public String paymentApp;
}
