/*
 * Carries the polled state of a payment: the payment-specific phase, per-denomination counts and
 * currency totals for deposited and dispensed cash, the amount still missing, and the generic
 * operation status with its error.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class PaymentOperationStatus {
    @SerializedName("paymentStatus")
    public PaymentStatusEnum paymentStatus;

    @SerializedName("depositCounting")
    public List<CashCount> depositCounting;

    @SerializedName("depositTotal")
    public List<CurrencyAmount> depositTotal;

    @SerializedName("dispenseCounting")
    public List<CashCount> dispenseCounting;

    @SerializedName("dispenseTotal")
    public List<CurrencyAmount> dispenseTotal;

    @SerializedName("missingAmount")
    public CurrencyAmount missingAmount;

    @SerializedName("status")
    public OperationStatusEnum status;

    @SerializedName("errorDescription")
    public ErrorCode errorDescription;
}
