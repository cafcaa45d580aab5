/*
 * Declares a Retrofit client interface for a cash device's REST service: login, device info and
 * content queries, transaction history, and long-running cash operations. Most operations follow
 * one pattern: a POST to a start path returns a StartOperationResponse, then the caller polls the
 * matching GET status path. Deposit, Payment and Refill also have an end call, and ManualRefill
 * has a newContent call for after the operation finishes. Each method only builds a Call; nothing
 * reaches the device until the caller executes or enqueues it. Request bodies and responses go
 * through whatever converter the Retrofit instance was built with.
 */
package synora.drawerbackends.cima;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Tag;

import synora.drawerbackends.cima.api.BagCollectionOperationStatus;
import synora.drawerbackends.cima.api.BagIdSettings;
import synora.drawerbackends.cima.api.CashContent;
import synora.drawerbackends.cima.api.CashCount;
import synora.drawerbackends.cima.api.CashInHopperCollectionOperationStatus;
import synora.drawerbackends.cima.api.CassetteCollectionOperationStatus;
import synora.drawerbackends.cima.api.CurrencyAmount;
import synora.drawerbackends.cima.api.CurrencyString;
import synora.drawerbackends.cima.api.DepositOperationStatus;
import synora.drawerbackends.cima.api.DeviceContentResponse;
import synora.drawerbackends.cima.api.DeviceCountingResponse;
import synora.drawerbackends.cima.api.DeviceInfoResponse;
import synora.drawerbackends.cima.api.DeviceStatusResponse;
import synora.drawerbackends.cima.api.EmptyOutOperationStatus;
import synora.drawerbackends.cima.api.EmptyToOperationStatus;
import synora.drawerbackends.cima.api.GetTransactionsResData;
import synora.drawerbackends.cima.api.LoginRequest;
import synora.drawerbackends.cima.api.LoginResponse;
import synora.drawerbackends.cima.api.ManualRefillOperationStatus;
import synora.drawerbackends.cima.api.MinimumKitConfiguration;
import synora.drawerbackends.cima.api.NewBagRequest;
import synora.drawerbackends.cima.api.OperationStatus;
import synora.drawerbackends.cima.api.PaymentOperationStatus;
import synora.drawerbackends.cima.api.RefillOperationStatus;
import synora.drawerbackends.cima.api.StartBagCollectionReqData;
import synora.drawerbackends.cima.api.StartEmptyOutReqData;
import synora.drawerbackends.cima.api.StartEmptyToReqData;
import synora.drawerbackends.cima.api.StartOperationResponse;
import synora.drawerbackends.cima.api.StartPaymentReqData;
import synora.drawerbackends.cima.api.StartTransferAllButKitClientReqData;
import synora.drawerbackends.cima.api.StartTransferReqData;
import synora.drawerbackends.cima.api.StockConfiguration;
import synora.drawerbackends.cima.api.StopPaymentReqData;
import synora.drawerbackends.cima.api.TransactionResponse;
import synora.drawerbackends.cima.api.TransferAllButKitOperationStatus;
import synora.drawerbackends.cima.api.TransferOperationStatus;
import synora.drawerbackends.cima.api.WithdrawalOperationStatus;

/**
 * Every path begins with a slash, so Retrofit resolves it from the host root of the base URL and
 * drops any path segment the base URL carries.
 */
public interface CimaWebApi
{
  /**
   * The LoginRequest is serialized as the JSON request body, and the LoginResponse is parsed from
   * a successful response.
   */
  @POST("/api/v1/Auth/login")
  Call<LoginResponse> api_v1_auth_login(@Body LoginRequest loginRequest);

  /**
   * Returns as soon as the operation starts; progress comes only from polling the BagCollection
   * status call below.
   */
  @POST("/api/v1/operation/BagCollection/start")
  Call<StartOperationResponse> api_v1_operation_bagcollection_start(@Body StartBagCollectionReqData _data);

  /**
   * Takes no parameters, so it reports the single bag collection operation the device knows about,
   * not one selected by reference.
   */
  @GET("/api/v1/operation/BagCollection/status")
  Call<BagCollectionOperationStatus> api_v1_operation_bagcollection_status();

  /**
   * Shares its path with the GET overload below; Java picks the overload from the argument list,
   * and Retrofit picks the HTTP method from the annotation.
   */
  @POST("/api/v1/operation/BagCollection/bagId")
  // Body => NewBagRequest instance
  Call<NewBagRequest> api_v1_operation_bagcollection_bagid(@Body NewBagRequest _data);

  /**
   * With a Void result type, Retrofit discards the response body, so only the HTTP status and
   * headers reach the caller.
   */
  @GET("/api/v1/operation/BagCollection/bagId")
  Call<Void> api_v1_operation_bagcollection_bagid();

  // Body => BagIdSettings instance
  @POST("/api/v1/operation/BagCollection/settings")
  Call<BagIdSettings> api_v1_operation_bagcollection_settings(@Body BagIdSettings _data);

  /**
   * GET counterpart of the settings POST above; both map the body to BagIdSettings.
   */
  @GET("/api/v1/operation/BagCollection/settings")
  Call<BagIdSettings> api_v1_operation_bagcollection_settings();

  /**
   * Retrofit leaves out a query parameter whose value is null, so passing null sends the start
   * without transactionRef.
   */
  @POST("/api/v1/operation/CashInHopperCollection/start")
  // Query: transactionRef (string): Unique transaction number defined by client.
  Call<StartOperationResponse> api_v1_operation_cashinhoppercollection_start(@Query("transactionRef") String transactionRef);

  @GET("/api/v1/operation/CashInHopperCollection/status")
  Call<CashInHopperCollectionOperationStatus> api_v1_operation_cashinhoppercollection_status();

  @POST("/api/v1/operation/CassetteCollection/start")
  // Query: transactionRef (string): Unique transaction number defined by client.
  Call<StartOperationResponse> api_v1_operation_cassettecollection_start(@Query("transactionRef") String transactionRef);

  @GET("/api/v1/operation/CassetteCollection/status")
  Call<CassetteCollectionOperationStatus> api_v1_operation_cassettecollection_status();

  /**
   * Sends a POST with no payload and ignores any response body.
   */
  @POST("/api/v1/operation/CassetteCollection/releaseCassette")
  Call<Void> api_v1_operation_cassettecollection_releasecassette();

  @GET("/api/v1/Content")
  // Operation to get current device stacker content
  Call<DeviceContentResponse> api_v1_content();

  @GET("/api/v1/Content/counting")
  // Get detailed information on banknote counting. Returns all bill counting status
  Call<DeviceCountingResponse> api_v1_content_counting();

  @POST("/api/v1/Content/resetCounting")
  // Resets counting accumulation for bills and also for kit counter for coins.
  Call<Void> api_v1_content_resetcounting(@Tag Void body);

  /**
   * Because the result is Void, the alert details are not parsed, and callers can only inspect the
   * HTTP outcome.
   */
  @GET("/api/v1/Content/alerts")
  // Operation to obtain information on any device indications. Returns any alerts that would warrant attention for example the coin purge alert, or any bin missing alert
  Call<Void> api_v1_content_alerts();

  @POST("/api/v1/operation/Deposit/start")
  // Query: transactionRef (string): Unique transaction number defined by client.
  Call<StartOperationResponse> api_v1_operation_deposit_start(@Query("transactionRef") String transactionRef);

  /**
   * Poll this between Deposit start and Deposit end.
   */
  @GET("/api/v1/operation/Deposit/status")
  Call<DepositOperationStatus> api_v1_operation_deposit_status();

  /**
   * Ends the deposit begun by Deposit start; it takes no transaction reference.
   */
  @POST("/api/v1/operation/Deposit/end")
  Call<Void> api_v1_operation_deposit_end();

  @GET("/api/v1/DeviceInfo")
  Call<DeviceInfoResponse> api_v1_deviceinfo();

  /**
   * The response is expected as a JSON array, with one StockConfiguration per element.
   */
  @GET("/api/v1/DeviceInfo/configuration")
  Call<List<StockConfiguration>> api_v1_deviceinfo_configuration();

  /**
   * Same path as the POST overload below; this GET form discards the body.
   */
  @GET("/api/v1/DeviceInfo/currencyExchangeRates")
  Call<Void> api_v1_deviceinfo_currencyexchangerates();

  @POST("/api/v1/DeviceInfo/currencyExchangeRates")
  Call<Object> api_v1_deviceinfo_currencyexchangerates(@Tag Void body);

  @GET("/api/v1/DeviceInfo/mainCurrency")
  Call<CurrencyString> api_v1_deviceinfo_maincurrency();

  /**
   * Every start call in this interface whose path ends in start and whose result type is
   * StartOperationResponse shares that start-then-poll pattern.
   */
  @POST("/api/v1/operation/EmptyOut/start")
  Call<StartOperationResponse> api_v1_operation_emptyout_start(@Body StartEmptyOutReqData _data);

  @GET("/api/v1/operation/EmptyOut/status")
  Call<EmptyOutOperationStatus> api_v1_operation_emptyout_status();

  @POST("/api/v1/operation/EmptyTo/start")
  Call<StartOperationResponse> api_v1_operation_emptyto_start(@Body StartEmptyToReqData _data);

  @GET("/api/v1/operation/EmptyTo/status")
  Call<EmptyToOperationStatus> api_v1_operation_emptyto_status();

  @POST("/api/v1/operation/ManualRefill/start")
  Call<StartOperationResponse> api_v1_operation_manualrefill_start(@Tag Void body);

  @GET("/api/v1/operation/ManualRefill/status")
  Call<ManualRefillOperationStatus> api_v1_operation_manualrefill_status();

  /**
   * The list is sent as a JSON array, one element per CashContent.
   */
  @POST("/api/v1/operation/ManualRefill/newContent")
  // Operation to set new stacker contents when ManualRefill operation is finished
  Call<Void> api_v1_operation_manualrefill_newcontent(@Body List<CashContent> body);

  @POST("/api/v1/operation/Payment/start")
  Call<StartOperationResponse> api_v1_operation_payment_start(@Body StartPaymentReqData _data);

  @GET("/api/v1/operation/Payment/status")
  Call<PaymentOperationStatus> api_v1_operation_payment_status();

  /**
   * The payment end call carries a StopPaymentReqData body, unlike the bodiless Deposit end and
   * Refill end.
   */
  @POST("/api/v1/operation/Payment/end")
  Call<Void> api_v1_operation_payment_end(@Body StopPaymentReqData body);

  @POST("/api/v1/operation/Refill/start")
  // Query: transactionRef (string): Unique transaction number defined by client.
  Call<StartOperationResponse> api_v1_operation_refill_start(@Query("transactionRef") String transactionRef);

  @GET("/api/v1/operation/Refill/status")
  Call<RefillOperationStatus> api_v1_operation_refill_status();

  @POST("/api/v1/operation/Refill/end")
  Call<Void> api_v1_operation_refill_end();

  /**
   * Reset start returns Void rather than a StartOperationResponse, so the only follow-up is
   * polling Reset status.
   */
  @POST("/api/v1/operation/Reset/start")
  Call<Void> api_v1_operation_reset_start();

  @GET("/api/v1/operation/Reset/status")
  Call<OperationStatus> api_v1_operation_reset_status();

  @GET("/api/v1/Status")
  // Response (HTTP 200) => DeviceStatusResponse instance
  Call<DeviceStatusResponse> api_v1_status();

  @GET("/api/v1/Transactions")
  // Response (HTTP 200) => TransactionResponse instance
  Call<TransactionResponse> api_v1_transactions();

  @GET("/api/v1/Transactions/GetLastTransaction")
  // Response (HTTP 200) => TransactionResponse instance
  Call<TransactionResponse> api_v1_transactions_getlasttransaction();

  /**
   * Takes no parameters, so the request carries only the path.
   */
  @GET("/api/v1/Transactions/GetUpTo50TransactionsAfter")
  // Response (HTTP 200) => GetTransactionsResData instance
  Call<GetTransactionsResData> api_v1_transactions_getupto50transactionsafter();

  @POST("/api/v1/operation/Transfer/start")
  Call<StartOperationResponse> api_v1_operation_transfer_start(@Body StartTransferReqData body);

  @GET("/api/v1/operation/Transfer/status")
  Call<TransferOperationStatus> api_v1_operation_transfer_status();

  /**
   * GET and POST overloads share this path; the POST form below uploads a MinimumKitConfiguration
   * and ignores the response body.
   */
  @GET("/api/v1/operation/TransferAllButKit/configuration")
  Call<MinimumKitConfiguration> api_v1_operation_transferallbutkit_configuration();

  // Body => MinimumKitConfiguration instance
  @POST("/api/v1/operation/TransferAllButKit/configuration")
  Call<Void> api_v1_operation_transferallbutkit_configuration(@Body MinimumKitConfiguration configuration);

  /**
   * Both threshold checks return Void, so their result is visible only as the HTTP outcome.
   */
  @GET("/api/v1/operation/TransferAllButKit/checkUnderThresholdKitDenominations")
  Call<Void> api_v1_operation_transferallbutkit_checkunderthresholdkitdenominations();

  @GET("/api/v1/operation/TransferAllButKit/checkUpperThresholdKitDenominations")
  Call<Void> api_v1_operation_transferallbutkit_checkupperthresholdkitdenominations();

  /**
   * Starts TransferAllButKit; poll its status call below for progress.
   */
  @POST("/api/v1/operation/TransferAllButKit/start")
  Call<StartOperationResponse> api_v1_operation_transferallbutkit_start(@Body StartTransferAllButKitClientReqData _data);

  @GET("/api/v1/operation/TransferAllButKit/status")
  Call<TransferAllButKitOperationStatus> api_v1_operation_transferallbutkit_status();

  /**
   * The denomination list is sent as a JSON array of CashCount elements.
   */
  @POST("/api/v1/operation/Withdrawal/startByDenomination")
  Call<StartOperationResponse> api_v1_operation_withdrawal_startbydenomination(@Body List<CashCount> _data);

  /**
   * Withdrawal by amount sends one CurrencyAmount object instead of a list.
   */
  @POST("/api/v1/operation/Withdrawal/startByCurrencyAmount")
  Call<StartOperationResponse> api_v1_operation_withdrawal_startbycurrencyamount(@Body CurrencyAmount _data);

  @POST("/api/v1/operation/Withdrawal/startCoinsMinimumKit")
  Call<StartOperationResponse> api_v1_operation_withdrawal_startcoinsminimumkit(@Tag Void body);

  /**
   * One status call serves all three Withdrawal start variants above.
   */
  @GET("/api/v1/operation/Withdrawal/status")
  Call<WithdrawalOperationStatus> api_v1_operation_withdrawal_status();
}
