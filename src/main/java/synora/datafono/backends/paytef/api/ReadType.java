package synora.datafono.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * Wire names of the read kinds. PROPIETARY_CARD expects cardNumberHashDomain to be set, and PHOTO
 * expects camera.
 */
@NoProguard
public enum ReadType {
    /**
     * Lectura de tarjetas propietarias
     */
    @SerializedName("propietaryCard")
    PROPIETARY_CARD,
    /**
     * Ultimos 4 digitos de una tarjeta Visa/Mastercard
     */
    @SerializedName("partialCardNumber")
    PARTIAL_CARD_NUMBER,
    /**
     * Hash de un tarjeta Visa/Mastercard
     */
    @SerializedName("hashedCardNumber")
    HASHED_CARD_NUMBER,
    /**
     * Lectura MiFare
     */
    @SerializedName("miFare")
    MI_FARE,
    /**
     * Valida la tarjeta Visa/Mastercard antes del pago a cargo de la tarjeta propietaria
     */
    @SerializedName("cardFirst")
    CARD_FIRST,
    /**
     * Escanear un codigo de barras
     */
    @SerializedName("barcode")
    BARCODE,
    /**
     * Captura una imagen con la camara del datáfono
     */
    @SerializedName("photo")
    PHOTO
}
