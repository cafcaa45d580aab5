package synora.datafono.backends.comercia.agnostic.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * Reply to a payment or transaction query. result says whether the charge went through, status
 * gives the reason, and additionalData holds the card and authorisation details.
 */
@NoProguard
public class PaymentResponse {

    /**
     * Only RESULT_ACCEPTED means the payment succeeded. If the JSON has no result key, the int
     * field stays at 0, which reads as RESULT_UNKNOWN.
     */
    public static final int RESULT_UNKNOWN          = 0;
    public static final int RESULT_ACCEPTED         = 100;
    public static final int RESULT_NOT_ACCEPTED     = 101;

    /**
     * STATUS_UNKNOWN is -1, but a reply without a status key leaves status at 0. That value
     * matches no constant and is shown by getStatusMessage as "Estado desconocido (0)".
     */
    public static final int STATUS_UNKNOWN                              = -1;    // Desconocido/No hemos recibido informacion
    /**
     * Status codes are negative and grouped by range: -100x accepted or card read, -101x denied,
     * -102x cancelled or communication errors, -103x setup errors.
     */
    public static final int STATUS_TRANSACTION_ACCEPTED_ONLINE          = -1001; // Transacción aceptada y autorizada online
    public static final int STATUS_TRANSACTION_ACCEPTED_OFFLINE         = -1002; // La tarjeta ha sido aceptada offline y espera a ser autorizada online
    public static final int STATUS_CARD_READ                            = -1003; // Tarjeta leída justo antes de verificarla contra el cardtable
    public static final int STATUS_TRANSACTION_DENIED_ONLINE            = -1010; // Transacción denegada por el sistema de autorización bancario

    public static final int STATUS_TRANSACTION_DENIED_OFFLINE           = -1011; // Transacion denegada offline porque la app de pago no puede autorizarla al no tener tarjetas en el cardtable que habiliten la operación

    public static final int STATUS_TRANSACTION_CANCELLED_BY_USER        = -1020; // Transacción cancelada por usuario tras indicarse operación
    public static final int STATUS_TRANSACTION_CANCELLED_DUE_TIMEOUT    = -1021; // Transacción cancelada por timeout.
    public static final int STATUS_ERR_COMMS_ECR_PAYMENTSERVER          = -1022; // ECR no es capaz de comunicar con el servidor SiO de pago.
    public static final int STATUS_ERR_COMMS_PAYMENTSERVER_INSTOREPAYMENTAPI = -1023; // PaymentServer no es capaz de comunicar con la InstoreAPI.
    public static final int STATUS_ERR_COMMS_INSTOREOPAYMENTAPI_PAYMENTAPP = -1024; // SiO InstoreAPI no es capaz de comunicar con la aplicación de pago.
    public static final int STATUS_CARD_ERROR                           = -1030; // Tarjeta desconocida.
    public static final int STATUS_CURRENCY_ERROR                       = -1031; // El terminal o la tarjeta no soportan el código de moneda introducido.
    public static final int STATUS_NO_MERCHANT_NUMBER_SET               = -1032; // El número de comercio no está seteado en el Andorid App o no pertenece a este comercio. ECR no tiene permiso para efectuar pagos.
    public static final int STATUS_NO_TERMINAL_NUMBER_SET               = -1033; // El número de terminal no está seteado en el Android App o no pertenece a este comercio. ECR no tiene permiso para efectuar pagos.
    public static final int STATUS_NO_AMOUNT_SET                        = -1034; // No se ha enviado el importe o es 0, y no está permitida la venta manual.
    public static final int STATUS_NO_KEYS                              = -1035; // Error al cargar las claves criptográficas.
    public static final int STATUS_NO_TRANSACTION_FOUND                 = -1036; // No hay transacción.
    public static final int STATUS_UNKNOWN_PAYMENT_APP                  = -1037; // La aplicación de pago no existe.
    public static final int STATUS_PAYMENT_ENVIRONMENT_ERROR            = -1038; // La aplicación de pago no está correctamente configurada para cobrar.
    public static final int STATUS_PAYMENT_APP_BUSY                     = -1039; // La aplicación de pago está ocupada cobrando.

    /**
     * States are strings, so compare them with equals. Parse to int before testing progress, since
     * "10".compareTo("2") is negative.
     */
    public static final String STATE_REQUEST_RECEIVED         = "1"; // Peticion recibida
    public static final String STATE_REQUEST_IN_PAYAPP        = "2"; // Peticion enviada a aplicacion de pago
    public static final String STATE_TRANSACTION_STARTED      = "3"; // Pago iniciado
    public static final String STATE_WAITING_CARD             = "4"; // Esperando tarjeta
    public static final String STATE_CARD_DETECTED            = "5"; // Tarjeta leida
    public static final String STATE_WAITING_PIN              = "6"; // Esperando PIN
    public static final String STATE_PIN_ENTERED              = "7"; // PIN introducido o no requerido
    public static final String STATE_MESSAGE_READY_TO_SEND    = "8"; // Mensaje autorizacion generado
    public static final String STATE_CONNECTED                = "9"; // Conexion establecida
    public static final String STATE_MESSAGE_SENT             = "10"; // Mensaje autorizacion enviado
    public static final String STATE_MESSAGE_RECEIVED         = "11"; // Mensaje de autorizacion recibido
    public static final String STATE_RESPONSE_PROCESSED       = "12"; // Respuesta procesada
    public static final String STATE_PREPARING_ANSWER         = "13"; // Enviando respuesta a siopaymentserver
    public static final String STATE_SENDING_ANSWER           = "14"; // Respuesta enviada a siopaymentserver

    // UNKNOWN, MSR (0), MANUAL (1), CHIP (2), WALLET (3),CLESS (4), SCANNER (5), MSR FALLBACK (6), MANUAL FALLBACK (7)
    public static final int CAPTURED_MODE_MSR = 0;
    /**
     * CAPTURED_MODE_MSR is 0, so treat a null capturedMode as not reported, never as MSR.
     */
    public static final int CAPTURED_MODE_MANUAL = 1;
    public static final int CAPTURED_MODE_CHIP = 2;
    public static final int CAPTURED_MODE_WALLET = 3;
    public static final int CAPTURED_MODE_CLESS = 4;
    public static final int CAPTURED_MODE_SCANNER = 5;
    public static final int CAPTURED_MODE_MSR_FALLBACK = 6;
    public static final int CAPTURED_MODE_MANUAL_FALLBACK = 7;

    // None, PIN, SIGNATURE, PIN AND SIGNATURE
    public static final int AUTHENTICATION_TYPE_NONE                    = 0;
    /**
     * AUTHENTICATION_TYPE_NONE is also 0. A null authenticationType means not sent, not NONE.
     */
    public static final int AUTHENTICATION_TYPE_PIN                     = 1;
    public static final int AUTHENTICATION_TYPE_SIGNATURE               = 2;
    public static final int AUTHENTICATION_TYPE_PIN_AND_SIGNATURE       = 3;

    /** Electronic payment terminal identifier */
    @SerializedName("deviceId")
    public String deviceId;

    /** ID generado por la aplicacion */
    @SerializedName("transactionId")
    public String transactionId;

    @SerializedName("transactionType")
    public String transactionType;

    /** Amount to charge in cents. */
    @SerializedName("amount")
    public long amount;

    /** ISO 4217 currency code. */
    @SerializedName("currencyCode")
    public String currencyCode;

    /** The ticket number of the transaction */
    @SerializedName("transactionNumber")
    public String transactionNumber;

    /** Result of the transaction, one of RESULT_* */
    @SerializedName("result")
    public int result;

    /** Code which indicates the status in the moment of the message, one of STATUS_* */
    @SerializedName("status")
    public int status;

    @SerializedName("paymentApp")
    public String paymentApp;

    /**
     * Null when the reply omits it. Check additionalData and transactionData before reading card
     * details.
     */
    @SerializedName("additionalData")
    public AdditionalData additionalData;

    @NoProguard
    public static class AdditionalData {
        @SerializedName("transactionData")
        public TransactionData transactionData;

        /**
         * Every field is boxed or a String, so each one is null when the payment app did not
         * report it.
         */
        @NoProguard
        public static class TransactionData {

            /** Actual state of the payment inside the payment app [1 .. 14] */
            @SerializedName("state")
            public String state;

            /**
             * Three-valued: null means not reported, which is different from false.
             */
            @SerializedName("isPinAuthenticated")
            public Boolean isPinAuthenticated;

            @SerializedName("isContactless")
            public Boolean isContactless;

            /** One of CAPTURED_MODE_* */
            @SerializedName("capturedMode")
            public Integer capturedMode;

            /** One of AUTHENTICATION_TYPE_* */
            @SerializedName("authenticationType")
            public Integer authenticationType;

            @SerializedName("authorizationNumber")
            public String authorizationNumber;

            /** Name of the terminal as configured in the database of sioPay */
            @SerializedName("terminal")
            public String terminal;

            /** Fecha & hora */
            @SerializedName("transactionDate")
            public String transactionDate;

            @SerializedName("type")
            public String type;

            @SerializedName("card")
            public String card; // PAN enmascarado

            /**
             * Text result from the payment app. It is separate from the top-level int result and
             * cannot hold RESULT_* values directly.
             */
            @SerializedName("result")
            public String result;

            @SerializedName("responseCode")
            public String responseCode;

            @SerializedName("cardType")
            public String cardType;

            @SerializedName("transactionCounter")
            public String transactionCounter;

            @SerializedName("appId")
            public String appId;

            @SerializedName("appLabel")
            public String appLabel;

            @SerializedName("authorisingCentre")
            public String authorisingCentre;

            @SerializedName("fucId")
            public String fucId;

            /**
             * The JSON key is upper-case "ARC", and Gson matches names case-sensitively.
             */
            @SerializedName("ARC")
            public String ARC;

            @SerializedName("transactionReference")
            public String transactionReference;

            @SerializedName("location")
            public String location;

            @SerializedName("fucName")
            public String fucName;
        }
    }

    // STATUS
    public static String getStatusMessage(int status) {
        // Maps a STATUS_* code to Spanish display text and never returns null. Unlisted codes fall
        // to the default, for example -1 gives "Estado desconocido (-1)".
        switch (status) {
            // Estados de éxito
            case STATUS_TRANSACTION_ACCEPTED_ONLINE:
                return "Transacción aceptada online";
            case STATUS_TRANSACTION_ACCEPTED_OFFLINE:
                return "Transacción aceptada offline";
            // Grouped with the successes, but this only means the card was read before
            // verification, not that the payment was authorised.
            case STATUS_CARD_READ:
                return "Tarjeta leída correctamente";

            // Estados de error
            case STATUS_TRANSACTION_DENIED_ONLINE:
                return "Transacción denegada por el banco";
            case STATUS_TRANSACTION_DENIED_OFFLINE:
                return "Transacción denegada offline";
            case STATUS_TRANSACTION_CANCELLED_BY_USER:
                return "Transacción cancelada por el usuario";
            case STATUS_TRANSACTION_CANCELLED_DUE_TIMEOUT:
                return "Transacción cancelada por tiempo de espera";

            // Errores de comunicación
            case STATUS_ERR_COMMS_ECR_PAYMENTSERVER:
                return "Error de comunicación con el servidor de pago";
            case STATUS_ERR_COMMS_PAYMENTSERVER_INSTOREPAYMENTAPI:
                return "Error de comunicación con la API de pago en tienda";
            case STATUS_ERR_COMMS_INSTOREOPAYMENTAPI_PAYMENTAPP:
                return "Error de comunicación con la aplicación de pago";

            // Errores de configuración
            case STATUS_CARD_ERROR:
                return "Error de tarjeta";
            case STATUS_CURRENCY_ERROR:
                return "Error de tipo de moneda";
            case STATUS_NO_MERCHANT_NUMBER_SET:
                return "Número de comerciante no establecido";
            case STATUS_NO_TERMINAL_NUMBER_SET:
                return "Número de terminal no establecido";
            case STATUS_NO_AMOUNT_SET:
                return "Importe no establecido";
            case STATUS_NO_KEYS:
                return "No hay claves disponibles";
            case STATUS_NO_TRANSACTION_FOUND:
                return "Transacción no encontrada";
            case STATUS_UNKNOWN_PAYMENT_APP:
                return "Aplicación de pago desconocida";
            case STATUS_PAYMENT_ENVIRONMENT_ERROR:
                return "Error en el entorno de pago";
            case STATUS_PAYMENT_APP_BUSY:
                return "La aplicación de pago está ocupada";

            // Estado desconocido
            case STATUS_UNKNOWN:
            // STATUS_UNKNOWN shares the default text, so the raw number is always shown.
            default:
                return "Estado desconocido (" + status + ")";
        }
    }
}
