/*
 * Integer result codes the API can report, grouped only by numeric value: the 1000s for
 * initialisation and busy state, 0 to 26 for local processing errors, 100 to 202 for declines, and
 * 400 upward, including four-digit codes, for host and merchant errors. Response.resultCode
 * arrives as a String, so a caller must parse it before comparing; for example, a reply with "105"
 * matches DECLINED only after Integer.parseInt yields 105. The values are sparse, so a parsed code
 * that has no constant here is possible and needs its own fallback.
 */
package synora.datafono.backends.comercia.legacy.api;

@SuppressWarnings("WeakerAccess")
public class ResultCode {
    /**
     * The private constructor means the class is never instantiated; only its static constants are
     * used.
     */
    private ResultCode() {

    }

    /**
     * These three sit apart from the 0-based codes, so an initialisation result of 1000 is not the
     * same as SUCCESS.
     */
    public static final int INIT_SUCCESS = 1000;
    public static final int INIT_ERROR = 1010;
    public static final int BUSY = 1001;

    /**
     * Zero is the only success value among the 0 to 26 processing codes; every other value in that
     * span is a failure or final status.
     */
    public static final int SUCCESS = 0;
    public static final int INCORRECT_MSGID = 1;
    public static final int MSG_FORMAT_ERROR = 2;
    public static final int MSG_PARSING_ERROR = 3;
    public static final int MSG_PARAMS_ERROR = 4;
    public static final int UNKNOWN_TRANS_TYPE = 5;
    public static final int ISO_APPLICATION_ERROR = 6;
    public static final int EMV_APPLICATION_ERROR = 7;
    public static final int OPERATION_FINISHED = 12;
    public static final int PINPAD_INIT_ERROR = 13;
    public static final int PINPAD_FAILURE = 14;
    public static final int INVALID_CARD = 15;
    public static final int OPERATION_CANCELLED = 16;
    public static final int OPERATION_TIMEOUT = 17;
    public static final int DECLINED_GAC2 = 18;
    public static final int CARD_REMOVED = 19;
    public static final int DEVICE_FAILURE = 21;
    public static final int EMCRYPTION_FAILURE = 23;
    public static final int GENERIC_ERROR = 24;
    public static final int NETWORK_NOT_AVAILABLE = 25;
    public static final int APP_OPERATION_VOIDED = 26;
    public static final int OFFLINE_PROCESSING_IN_TERMINAL = 100;
    public static final int DECLINED_EXPIRED_CARD = 101;
    public static final int DECLINED = 105;
    public static final int DECLINED_PIN_LIMIT_EXCEEDED = 106;
    public static final int DECLINED_INCORRECT_PIN = 117;
    public static final int DECLINED_INVALID_PIN_BLOCK = 126;
    public static final int DECLINED_INVALID_CIPHERED_CARD_DATA = 127;
    public static final int DECLINED_INCORRECT_CVV2_CVC2 = 129;
    public static final int DECLINED_CARD_NOT_SUPPORTED = 180;
    public static final int DECLINED_CARDHOLDER_AUTHENTICATION_ERROR = 184;
    public static final int DECLINED_ISSUER_DENIED_OPERATION = 190;
    public static final int EXPIRATION_DATE_ERROR = 191;
    public static final int PSD2_MANDATORY_INSERT_CHIP = 195;
    public static final int PSD2_REPEAT_WITH_PIN = 196;
    public static final int NOT_PROCESSED = 201;
    public static final int CARD_UNDER_FRAUD_RISK_SUSPICION = 202;
    public static final int HOST_OPERATION_VOIDED = 400;
    public static final int TOTALS = 600;
    public static final int DETAILS_NOT_AVAILABLE = 602;
    public static final int RECEIPT_NOT_FOUND = 603;
    /**
     * This constant and the next bound a range rather than naming single codes, so a check must
     * compare against both; for example, 725 lies between them and belongs to this group.
     */
    public static final int ENTRY_POINT_NOT_AVAILABLE_MIN = 700;
    public static final int ENTRY_POINT_NOT_AVAILABLE_MAX = 749;
    public static final int AUTHORISED_FOR_REFUND_AND_CONFIRMATIONS = 900;
    public static final int MERCHANTID_NOT_FOUND = 904;
    public static final int SYSTEM_ERROR = 909;
    public static final int ISSUER_NOT_AVAILABLE = 912;
    public static final int DUPLICATED_ORDERID = 913;
    public static final int INVALID_MAC = 916;
    public static final int INVALID_SESSION = 944;
    public static final int INVALID_LOCAL_TERMINAL_DATE_AND_TIME = 948;
    public static final int REFUND_OPERATION_NOT_ALLOWED = 950;
    /**
     * Codes from here on have four digits, so code that assumes three-digit values would misread
     * them.
     */
    public static final int INVALID_CARD_DATA = 9064;
    public static final int OPERATION_NOT_ALLOWED_FOR_THIS_CARD = 9078;
    public static final int UNEXISTING_CARD = 9093;
    public static final int FOREIGN_SERVERS_REJECTION = 9094;
    public static final int MERCHANT_WITHOUT_SECURE_KEY_INFORMATION = 9104;
    public static final int SECURE_OPERATIONS_NOT_ALLOWED_FOR_THIS_MERCHANTID = 9218;
    public static final int LUHN_CHECK_DIGIT_ERROR = 9253;
    public static final int PREAUTHORIZATIONS_NOT_ALLOWED_FOR_THIS_MERCHANTID = 9256;
    public static final int PREAUTHORIZATIONS_NOT_ALLOWED_FOR_THIS_CARD = 9257;
    public static final int OPERATION_DENIED_RESTRICTIONS_CONTROL_OVERCOME = 9261;
    public static final int USER_CANCELLED_OPERATION = 9915;
    public static final int THERE_IS_A_TRANSACTION_IN_COURSE_IN_SIS_WITH_THE_SAME_CARD = 9997;
    public static final int TRANSACTION_CARD_DATA_REQUEST_IN_COURSE = 9998;
    public static final int TRANSACTION_REDIRECTED_TO_THE_ISSUER_FOR_AUTHENTION = 9999;
    /**
     * This is 9912, a separate value from ISSUER_NOT_AVAILABLE (912), so a test for that condition
     * has to check both constants.
     */
    public static final int ISSUER_NOT_AVAILABLE_2 = 9912;

}
