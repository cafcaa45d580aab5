/*
 * Drives a cash-handling drawer over an HTTP/JSON API through Retrofit and OkHttp, implementing
 * the DrawerBackendBase operations: payment with change, dispensing by amount or by denominations,
 * open-ended deposits and refills, emptying, transfers to the stacker, hard reset, and cassette,
 * bag and hopper collection. The first initializeDrawer call builds the client, logs in for a
 * bearer token that an interceptor attaches to each request, and caches device info and stock
 * configuration. Each operation checks availability through the status endpoint, starts the
 * operation, then polls its status every 300 ms until COMPLETED or FAULTED, reporting progress to
 * listeners. Money is handled as integer cents, keyed by denomination in cents, and device decimal
 * values are converted by the parsing helpers.
 */
package synora.drawerbackends.cima;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.time.FastDateFormat;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import synora.drawerbackends.cima.api.BagCollectionOperationStatus;
import synora.drawerbackends.cima.api.BagCollectionStatusEnum;
import synora.drawerbackends.cima.api.BagCollectionTypeEnum;
import synora.drawerbackends.cima.api.CashCount;
import synora.drawerbackends.cima.api.CashInHopperCollectionOperationStatus;
import synora.drawerbackends.cima.api.CashInHopperCollectionStatusEnum;
import synora.drawerbackends.cima.api.CashMediaType;
import synora.drawerbackends.cima.api.CassetteCollectionOperationStatus;
import synora.drawerbackends.cima.api.CassetteCollectionStatusEnum;
import synora.drawerbackends.cima.api.CommandFailedResponse;
import synora.drawerbackends.cima.api.CurrencyAmount;
import synora.drawerbackends.cima.api.Denomination;
import synora.drawerbackends.cima.api.DenominationConfig;
import synora.drawerbackends.cima.api.DepositOperationStatus;
import synora.drawerbackends.cima.api.DeviceContentDetail;
import synora.drawerbackends.cima.api.DeviceContentResponse;
import synora.drawerbackends.cima.api.DeviceInfoResponse;
import synora.drawerbackends.cima.api.DeviceStatusResponse;
import synora.drawerbackends.cima.api.DoorConfigurationEnum;
import synora.drawerbackends.cima.api.EmptyOutOperationStatus;
import synora.drawerbackends.cima.api.EmptyToOperationStatus;
import synora.drawerbackends.cima.api.ErrorCode;
import synora.drawerbackends.cima.api.LoginRequest;
import synora.drawerbackends.cima.api.LoginResponse;
import synora.drawerbackends.cima.api.OperationAvailabilityEnum;
import synora.drawerbackends.cima.api.OperationStatus;
import synora.drawerbackends.cima.api.OperationStatusEnum;
import synora.drawerbackends.cima.api.PaymentOperationStatus;
import synora.drawerbackends.cima.api.RefillOperationStatus;
import synora.drawerbackends.cima.api.StartBagCollectionReqData;
import synora.drawerbackends.cima.api.StartEmptyOutReqData;
import synora.drawerbackends.cima.api.StartEmptyToReqData;
import synora.drawerbackends.cima.api.StartOperationResponse;
import synora.drawerbackends.cima.api.StartPaymentReqData;
import synora.drawerbackends.cima.api.StartTransferReqData;
import synora.drawerbackends.cima.api.StockConfiguration;
import synora.drawerbackends.cima.api.StockTypeEnum;
import synora.drawerbackends.cima.api.StockWorkmodeEnum;
import synora.drawerbackends.cima.api.StopPaymentReqData;
import synora.drawerbackends.cima.api.TransferOperationStatus;
import synora.drawerbackends.cima.api.TransferSource;
import synora.drawerbackends.cima.api.WithdrawalOperationStatus;

import fenmerex.common.annotations.Export;
import fenmerex.common.log.GLog;
import fenmerex.common.utils.MapUtils;
import fenmerex.common.utils.RoundUtils;
import fenmerex.common.utils.ThreadUtils;

@Export
public class CimaBackend extends DrawerBackendBase
{
	/**
	 * Connect timeout is 3 s, while reads and writes get 3 * 60 * 1000 = 180,000 ms because a
	 * single request may stay open for a long time.
	 */
	private static final int TIMEOUT_CONNECT_MS = 3000;
	private static final long TIMEOUT_READ_WRITE_MS = 3 * 60 * 1000;

	//region Config settings
	public String appId;
	/**
	 * Combined with port into the Retrofit base URL in initWebApi, and replaced by "_" when null
	 * or empty.
	 */
	public String host;
	/**
	 * Port 80 selects plain http and every other port selects https.
	 */
	public int port;
	/**
	 * Parsing helpers only count entries whose currency code equals this value, and requests are
	 * sent in it.
	 */
	public String currency = "EUR";
	//endregion


	//region Private vars
	private static final FastDateFormat USERNAME_DATETIME_FORMAT = FastDateFormat.getInstance("HHmmssSSS");
	/**
	 * Pause between status polls in every operation loop.
	 */
	private static final int STATUS_INTERVAL_MS = 300;

	/**
	 * Fixed per instance by the constructor and sent as the login username each time
	 * initializeDrawer logs in.
	 */
	private String username;
	private OkHttpClient httpClient;
	private CimaWebApi webApi;

	/**
	 * Null means not logged in: initializeDrawer sets it, deinitializeDrawer clears it, and the
	 * request interceptor reads it on every call.
	 */
	private String token;

	/**
	 * Filled at login and not cleared by deinitializeDrawer; emptyBag reads its safeDoor setting.
	 */
	private DeviceInfoResponse deviceInfo;
	/**
	 * Stock list fetched at login and cleared by deinitializeDrawer; content parsing and stacker
	 * planning need it non-null.
	 */
	private List<StockConfiguration> stockConfiguration;
	//endregion


	public CimaBackend()
	{
		// Username is the time of day as HHmmssSSS plus three random digits, e.g. 14:05:09.123
		// with digits 4, 0, 7 gives "140509123407".
		Random r = new Random();
		username = USERNAME_DATETIME_FORMAT.format(new Date());
		username += String.valueOf(r.nextInt(10));
		username += String.valueOf(r.nextInt(10));
		username += String.valueOf(r.nextInt(10));
	}

	/**
	 * Builds the HTTP stack once: pinning settings, the bearer interceptor, header logging,
	 * timeouts, then the Retrofit proxy for CimaWebApi.
	 */
	private void initWebApi()
	{
		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

		// Certificate pinning settings are applied to the builder before the interceptors and
		// timeouts are added.
		setHttpClientCertPinningSettings(httpClientBuilder);

		// The token is read when each request is sent rather than when the client is built, so a
		// later login takes effect without rebuilding the client, and requests made while token is
		// null, such as the login itself, go out without the header.
		httpClientBuilder.addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException
			{
				Request originalRequest = chain.request();
				Request.Builder builder = originalRequest.newBuilder();
				if (token != null)
					builder.addHeader("Authorization", "Bearer " + token);

				Request newRequest = builder.build();
				return chain.proceed(newRequest);
			}
		});

		// Only request and response headers are logged, never bodies, and the Authorization value
		// is redacted so the token does not reach the log.
		HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
			@Override
			public void log(String message)
			{
				DrawerLogUtils.logBackendCommunication(message);
			}
		});
		interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
		interceptor.redactHeader("Authorization");
		httpClientBuilder.addInterceptor(interceptor);

		httpClientBuilder.connectTimeout(TIMEOUT_CONNECT_MS, TimeUnit.MILLISECONDS);
		httpClientBuilder.readTimeout(TIMEOUT_READ_WRITE_MS, TimeUnit.MILLISECONDS);
		httpClientBuilder.writeTimeout(TIMEOUT_READ_WRITE_MS, TimeUnit.MILLISECONDS);

		if (host == null || host.isEmpty())
			host = "_";	// Para evitar el lanzamiento de IllegalArgumentException: Expected URL scheme 'http' or 'https' but no host was declared al inicializar el Retrofit si host es null

		httpClient = httpClientBuilder.build();
		Retrofit retrofit = null;
		try {
			if (port == 80)
				retrofit = new Retrofit.Builder().client(httpClient).baseUrl("http://" + host + ":" +port + "/").addConverterFactory(GsonConverterFactory.create()).build();
			else
				retrofit = new Retrofit.Builder().client(httpClient).baseUrl("https://" + host + ":" + port + "/").addConverterFactory(GsonConverterFactory.create()).build();
		} catch (IllegalArgumentException e)
		{
			// If Retrofit rejects the built URL, a placeholder base URL is used so that webApi is
			// still created.
			retrofit = new Retrofit.Builder().client(httpClient).baseUrl("http://_/").addConverterFactory(GsonConverterFactory.create()).build();
		}

		webApi = retrofit.create(CimaWebApi.class);
	}

	/**
	 * With force false this returns early while a token exists; otherwise it logs in again and
	 * reloads device info and stock configuration, turning every request failure into
	 * GenericError.
	 */
	public void initializeDrawer(boolean force)
	{
		if (webApi == null)
			initWebApi();

		if (token != null && !force)
			return;

		// Clearing the token first makes the interceptor send the login request without a stale
		// bearer header.
		deinitializeDrawer();

		LoginRequest req = new LoginRequest();
		req.appId = appId;
		req.username = username;

		LoginResponse response;
		try {
			response = cimaPerformRequest(webApi.api_v1_auth_login(req), LoginResponse.class);
			token = response.token;
		}
		catch (CimaRequestFailedError e)
		{
			// An HTTP 400 on login is reported as a mismatch between the configured API key and
			// the one set on the drawer; any other failure is wrapped unchanged.
			if (e.httpCode == 400)
				throw new GenericError("La API key configurada en la configuración de Sofylink no coincide con la API key configurada en el cajón automático.");
			else
				throw new GenericError(e);
		}

		try {
			deviceInfo = cimaPerformRequest(webApi.api_v1_deviceinfo(), DeviceInfoResponse.class);
			stockConfiguration = cimaPerformRequest(webApi.api_v1_deviceinfo_configuration(), List.class);
		}
		catch (CimaRequestFailedError e)
		{
			throw new GenericError(e);
		}
	}

	/**
	 * Forces the next initializeDrawer call to log in again; deviceInfo and the HTTP client are
	 * kept.
	 */
	public void deinitializeDrawer()
	{
		token = null;
		stockConfiguration = null;
	}

	@Override
	public boolean canCollectMoneyAndReturnChange()
	{
		return true;
	}

	/**
	 * money is in cents and the return value is the net cents kept (taken minus given back), e.g.
	 * 1250 is sent to the device as 12.5.
	 */
	@Override
	public long collectMoneyAndReturnChange(long money, CollectDispenseListener.Update listener, GetStorageListener contentsListener)
	{
		checkInitializedAndAvailableOrThrow("payment");

		// Snapshot taken before starting, so each progress report adds deposited and subtracts
		// dispensed counts onto it instead of querying the content again.
		DrawerStorage storageBefore = getDrawerStorage();

		StartPaymentReqData req = new StartPaymentReqData();
		req.amount = RoundUtils.round(money / 100.0, 2);
		req.currency = currency;

		StartOperationResponse paymentStartResponse;
		try {
			paymentStartResponse = cimaPerformRequest(webApi.api_v1_operation_payment_start(req), StartOperationResponse.class);
		}
		catch (CimaRequestFailedError e)
		{
			throw new GenericError(e);
		}

		// Makes sure the cancel request is sent at most once even if more interrupts arrive.
		boolean cancelled = false;

		// Interrupts are only accepted between allowInterrupt and disallowInterrupt, that is,
		// while the status is being polled.
		allowInterrupt();
		PaymentOperationStatus paymentStatus;
		while (true)
		{
			try {
				paymentStatus = cimaPerformRequest(webApi.api_v1_operation_payment_status(), PaymentOperationStatus.class);
			}
			catch (CimaRequestFailedError e)
			{
				throw new GenericError(e);
			}

			// All totals are in cents of the configured currency; the listener receives the
			// requested amount, taken, given and net.
			long moneyTaken = cimaTotalAmountForCurrencyAmount(paymentStatus.depositTotal);
			long moneyGiven = cimaTotalAmountForCurrencyAmount(paymentStatus.dispenseTotal);
			long moneyNetChange = moneyTaken - moneyGiven;

			if (listener != null)
				listener.onUpdate(money, moneyTaken, moneyGiven, moneyNetChange);

			Map<Integer, Long> denominationsTaken = cimaToQuantityMap(paymentStatus.depositCounting);
			Map<Integer, Long> denominationsGiven = cimaToQuantityMap(paymentStatus.dispenseCounting);

			Map<Integer, Long> newQtysChange = storageBefore.qtysChange;
			newQtysChange = QuantityMapUtils.add(newQtysChange, denominationsTaken);
			newQtysChange = QuantityMapUtils.subtract(newQtysChange, denominationsGiven);

			DrawerStorage storageDuring = new DrawerStorage.Builder()
					.copy(storageBefore)
					.qtysChange(newQtysChange)
					.build();

			if (contentsListener != null)
				contentsListener.onUpdate(null, storageDuring);

			// The terminal check comes before the cancel check, so an operation that has finished
			// is never asked to stop.
			if (paymentStatus.status == OperationStatusEnum.COMPLETED || paymentStatus.status == OperationStatusEnum.FAULTED)
				break;
			// Cancellation is only requested while the payment sub-status value starts with
			// "deposit", and it asks for a rollback; a failed cancel is only logged, and polling
			// continues until the device reports a terminal status.
			if (paymentStatus.paymentStatus.getValue().startsWith("deposit") && !cancelled && consumeInterrupt()) {
				cancelled = true;
				StopPaymentReqData cancelRequest = new StopPaymentReqData();
				cancelRequest.rollback = true;
				try {
					cimaPerformRequest(webApi.api_v1_operation_payment_end(cancelRequest), Void.class);
				}
				catch (CimaRequestFailedError e)
				{
					DrawerLogUtils.logError("CIMA-CMARC-1", "Error cancelando el pago: " + e.toString());
				}
			}

			ThreadUtils.sleep(STATUS_INTERVAL_MS);
		}
		disallowInterrupt();

		// Final totals are taken from the last polled status, the one that ended the loop.
		long moneyTaken = cimaTotalAmountForCurrencyAmount(paymentStatus.depositTotal);
		long moneyGiven = cimaTotalAmountForCurrencyAmount(paymentStatus.dispenseTotal);
		long moneyNetChange = moneyTaken - moneyGiven;

		if (paymentStatus.status == OperationStatusEnum.FAULTED)
		{
			// A fault because the device cannot dispense the needed change becomes
			// NotEnoughMoneyError; any other fault carries the device's error description.
			if (paymentStatus.errorDescription == ErrorCode.REQUESTEDDISPENSATIONNOTAVAILABLE)
				throw new NotEnoughMoneyError();
			else
				throw new GenericError(paymentStatus.errorDescription.getDescription());
		}

		// Success needs net equal to the request, e.g. 2000 taken and 750 given for 1250, or a
		// cancelled payment whose rollback left net 0, e.g. 500 taken and 500 returned.
		boolean amountsMatch = (moneyNetChange == money) || (cancelled && moneyNetChange == 0);
		if (!amountsMatch)
			throw new AmountsDontMatchError();

		return moneyNetChange;
	}

	/**
	 * Entry point for operations: starts with no login retry and no availability retries.
	 */
	private void checkInitializedAndAvailableOrThrow(String operation)
	{
		checkInitializedAndAvailableOrThrow(operation, false, 0);
	}

	/**
	 * Logs in if needed, then reads device status; a USERMANDATORY error forces a new login and
	 * restarts the check, and an operation not marked EXECUTABLE is rechecked every second, with
	 * retries counted from 0 so at most six checks and five waits happen before GenericError.
	 */
	private void checkInitializedAndAvailableOrThrow(String operation, boolean alreadyRetriedDueToLogin, int retriesAlreadyDoneDueToNotAvailable)
	{
		initializeDrawer(false);

		DeviceStatusResponse status;
		try {
			status = cimaPerformRequest(webApi.api_v1_status(), DeviceStatusResponse.class);
		}
		catch (CimaRequestFailedError e)
		{
			// errorResponse is null when the error body could not be parsed, and then the failure
			// is wrapped without re-login.
			if (e.errorResponse != null && e.errorResponse.errorDescription == ErrorCode.USERMANDATORY)
			{
				initializeDrawer(true);
				checkInitializedAndAvailableOrThrow(operation, true, retriesAlreadyDoneDueToNotAvailable);
				return;
			}
			else
				throw new GenericError(e);
		}

		Map<String, OperationAvailabilityEnum> operationsAvailability = status.operationsAvailability;
		// An operation name missing from the map yields null, which counts as not executable.
		OperationAvailabilityEnum forOp = operationsAvailability.get(operation);
		if (forOp != OperationAvailabilityEnum.EXECUTABLE)
		{
			if (retriesAlreadyDoneDueToNotAvailable >= 5)
				throw new GenericError("status.operationsAvailability[\"" + operation + "\"] != OperationAvailabilityEnum.EXECUTABLE");

			ThreadUtils.sleep(1000);
			checkInitializedAndAvailableOrThrow(operation, alreadyRetriedDueToLogin, retriesAlreadyDoneDueToNotAvailable+1);
			return;
		}
	}

	@Override
	public boolean canDispenseMoney()
	{
		return true;
	}

	/**
	 * Requests an amount in cents as a decimal currency amount, then polls the withdrawal; the
	 * listener sees the requested amount, zero taken, given so far, and the negated given amount
	 * as net.
	 */
	@Override
	public long dispenseMoney(long money, CollectDispenseListener.Update listener)
	{
		checkInitializedAndAvailableOrThrow("withdrawal");

		CurrencyAmount ca = new CurrencyAmount();
		ca.currency = currency;
		ca.amount = money / 100.0;

		StartOperationResponse startOperationResponse;
		try {
			startOperationResponse = cimaPerformRequest(webApi.api_v1_operation_withdrawal_startbycurrencyamount(ca), StartOperationResponse.class);
		}
		catch (CimaRequestFailedError e)
		{
			throw new GenericError(e);
		}

		WithdrawalOperationStatus withdrawalStatus;
		while (true)
		{
			try {
				withdrawalStatus = cimaPerformRequest(webApi.api_v1_operation_withdrawal_status(), WithdrawalOperationStatus.class);
			}
			catch (CimaRequestFailedError e)
			{
				throw new GenericError(e);
			}

			// Given money is summed from dispensed pieces as denomination cents times quantity.
			long moneyGiven = cimaTotalAmountForCashCount(withdrawalStatus.dispenseCounting);

			if (listener != null)
				listener.onUpdate(money, 0, moneyGiven, -moneyGiven);

			if (withdrawalStatus.status == OperationStatusEnum.COMPLETED || withdrawalStatus.status == OperationStatusEnum.FAULTED)
				break;

			ThreadUtils.sleep(STATUS_INTERVAL_MS);
		}

		if (withdrawalStatus.status == OperationStatusEnum.FAULTED)
			throw new GenericError(withdrawalStatus.errorDescription.getDescription());

		long moneyGiven = cimaTotalAmountForCashCount(withdrawalStatus.dispenseCounting);
		// The dispensed total must equal the request exactly, or AmountsDontMatchError is thrown
		// after the device finished.
		boolean amountsMatch = (moneyGiven == money);
		if (!amountsMatch)
			throw new AmountsDontMatchError();

		return moneyGiven;
	}

	@Override
	public boolean canDispenseDenominations()
	{
		return true;
	}

	@Override
	public boolean canDispenseDenominationsBills()
	{
		return true;
	}

	@Override
	public boolean canDispenseDenominationsCoins()
	{
		return true;
	}

	/**
	 * Takes a map of denomination in cents to quantity, withdraws those pieces, streams the
	 * dispensed counts to the listener and returns the final counts.
	 */
	@Override
	public Map<Integer, Long> dispenseDenominations(Map<Integer, Long> qtysToDispense, QuantityMapListener.Update listener)
	{
		checkInitializedAndAvailableOrThrow("withdrawal");

		List<CashCount> cashCounts = cimaToCashCounts(qtysToDispense);

		StartOperationResponse startOperationResponse;
		try {
			startOperationResponse = cimaPerformRequest(webApi.api_v1_operation_withdrawal_startbydenomination(cashCounts), StartOperationResponse.class);
		}
		catch (CimaRequestFailedError e)
		{
			throw new GenericError(e);
		}

		WithdrawalOperationStatus withdrawalStatus;
		while (true)
		{
			try {
				withdrawalStatus = cimaPerformRequest(webApi.api_v1_operation_withdrawal_status(), WithdrawalOperationStatus.class);
			}
			catch (CimaRequestFailedError e)
			{
				throw new GenericError(e);
			}

			Map<Integer, Long> qtysDispensed = cimaToQuantityMap(withdrawalStatus.dispenseCounting);
			if (listener != null)
				listener.onUpdate(qtysDispensed);

			if (withdrawalStatus.status == OperationStatusEnum.COMPLETED || withdrawalStatus.status == OperationStatusEnum.FAULTED)
				break;

			ThreadUtils.sleep(STATUS_INTERVAL_MS);
		}

		if (withdrawalStatus.status == OperationStatusEnum.FAULTED)
			throw new GenericError(withdrawalStatus.errorDescription.getDescription());

		Map<Integer, Long> qtysDispensed = cimaToQuantityMap(withdrawalStatus.dispenseCounting);
		// Compared with Map.equals, so denominations and quantities must match the request
		// exactly.
		boolean amountsMatch = qtysDispensed.equals(qtysToDispense);
		if (!amountsMatch)
			throw new AmountsDontMatchError();

		return qtysDispensed;
	}

	/**
	 * Converts a cents-keyed map into device cash counts in the configured currency.
	 */
	@NotNull
	private List<CashCount> cimaToCashCounts(Map<Integer, Long> qtysToDispense)
	{
		List<CashCount> cashCounts = new ArrayList<>();
		for (Map.Entry<Integer, Long> entry : qtysToDispense.entrySet())
		{
			CashCount cc = new CashCount();
			cc.denomination = new Denomination();
			cc.denomination.currency = currency;
			// Denominations of 500 cents or more are sent as banknotes and smaller ones as coins,
			// e.g. 500 becomes a 5.0 banknote and 200 a 2.0 coin.
			if (entry.getKey() >= 500)
				cc.denomination.cashType = CashMediaType.BANKNOTE;
			else
				cc.denomination.cashType = CashMediaType.COIN;
			cc.denomination.value = entry.getKey() / 100.0;
			// Quantities are narrowed from long to int for the request.
			cc.quantity = entry.getValue().intValue();
			cashCounts.add(cc);
		}
		return cashCounts;
	}

	/**
	 * ADD_CHANGE runs a refill, NORMAL runs a deposit, and any other type is rejected with
	 * IllegalStateException.
	 */
	public long collectMoneyUntilInterrupted(MoneyCollectionType type, CollectDispenseListener.Update listener, GetStorageListener contentsListener)
	{
		if (type == MoneyCollectionType.ADD_CHANGE)
			return collectMoneyUntilInterruptedUsingRefill(listener, contentsListener);
		else if (type == MoneyCollectionType.NORMAL)
			return collectMoneyUntilInterruptedUsingDeposit(listener, contentsListener);
		else
			throw new IllegalStateException("Unsupported MoneyCollectionType: " + type.name());
	}

	/**
	 * Accepts money until an interrupt ends the deposit, and returns the cents counted in the
	 * configured currency.
	 */
	private long collectMoneyUntilInterruptedUsingDeposit(CollectDispenseListener.Update listener, GetStorageListener contentsListener)
	{
		checkInitializedAndAvailableOrThrow("deposit");

		DrawerStorage storageBefore = getDrawerStorage();

		StartOperationResponse depositStartResponse;
		try {
			// The start endpoint is called with an empty string argument.
			depositStartResponse = cimaPerformRequest(webApi.api_v1_operation_deposit_start(""), StartOperationResponse.class);
		}
		catch (CimaRequestFailedError e)
		{
			throw new GenericError(e);
		}

		boolean cancelled = false;

		allowInterrupt();
		DepositOperationStatus depositStatus;
		while (true)
		{
			try {
				depositStatus = cimaPerformRequest(webApi.api_v1_operation_deposit_status(), DepositOperationStatus.class);
			}
			catch (CimaRequestFailedError e)
			{
				throw new GenericError(e);
			}

			long moneyTaken = cimaTotalAmountForCashCount(depositStatus.counting);

			// Nothing is requested or given back, so requested is 0 and net equals taken.
			if (listener != null)
				listener.onUpdate(0, moneyTaken, 0, moneyTaken);

			Map<Integer, Long> denominationsTaken = cimaToQuantityMap(depositStatus.counting);

			Map<Integer, Long> newQtysChange = storageBefore.qtysChange;
			// A deposit only adds pieces, so the reported storage is the starting snapshot plus
			// counted pieces.
			newQtysChange = QuantityMapUtils.add(newQtysChange, denominationsTaken);

			DrawerStorage storageDuring = new DrawerStorage.Builder()
					.copy(storageBefore)
					.qtysChange(newQtysChange)
					.build();

			if (contentsListener != null)
				contentsListener.onUpdate(null, storageDuring);

			if (depositStatus.status == OperationStatusEnum.COMPLETED || depositStatus.status == OperationStatusEnum.FAULTED)
				break;
			// The deposit sub-status can be null and is checked first; once it starts with
			// "deposit", an interrupt ends the deposit once, and a failure of that end request is
			// thrown.
			if (depositStatus.depositStatus != null && depositStatus.depositStatus.getValue().startsWith("deposit") && !cancelled && consumeInterrupt()) {
				cancelled = true;
				try {
					cimaPerformRequest(webApi.api_v1_operation_deposit_end(), Void.class);
				}
				catch (CimaRequestFailedError e)
				{
					throw new GenericError(e);
				}
			}

			ThreadUtils.sleep(STATUS_INTERVAL_MS);
		}
		disallowInterrupt();

		if (depositStatus.status == OperationStatusEnum.FAULTED)
			throw new GenericError(depositStatus.errorDescription.getDescription());

		long moneyTaken = cimaTotalAmountForCashCount(depositStatus.counting);
		return moneyTaken;
	}

	/**
	 * Same flow as the deposit, using the refill endpoints and the refill availability name.
	 */
	private long collectMoneyUntilInterruptedUsingRefill(CollectDispenseListener.Update listener, GetStorageListener contentsListener)
	{
		checkInitializedAndAvailableOrThrow("refill");

		DrawerStorage storageBefore = getDrawerStorage();

		StartOperationResponse refillStartResponse;
		try {
			refillStartResponse = cimaPerformRequest(webApi.api_v1_operation_refill_start(""), StartOperationResponse.class);
		}
		catch (CimaRequestFailedError e)
		{
			throw new GenericError(e);
		}

		boolean cancelled = false;

		allowInterrupt();
		RefillOperationStatus refillStatus;
		while (true)
		{
			try {
				refillStatus = cimaPerformRequest(webApi.api_v1_operation_refill_status(), RefillOperationStatus.class);
			}
			catch (CimaRequestFailedError e)
			{
				throw new GenericError(e);
			}

			long moneyTaken = cimaTotalAmountForCashCount(refillStatus.counting);

			if (listener != null)
				listener.onUpdate(0, moneyTaken, 0, moneyTaken);

			Map<Integer, Long> denominationsTaken = cimaToQuantityMap(refillStatus.counting);

			Map<Integer, Long> newQtysChange = storageBefore.qtysChange;
			newQtysChange = QuantityMapUtils.add(newQtysChange, denominationsTaken);

			DrawerStorage storageDuring = new DrawerStorage.Builder()
					.copy(storageBefore)
					.qtysChange(newQtysChange)
					.build();

			if (contentsListener != null)
				contentsListener.onUpdate(null, storageDuring);

			if (refillStatus.status == OperationStatusEnum.COMPLETED || refillStatus.status == OperationStatusEnum.FAULTED)
				break;
			// The refill status exposes its sub-status through depositStatus, and the same
			// "deposit" prefix gates the end request.
			if (refillStatus.depositStatus.getValue().startsWith("deposit") && !cancelled && consumeInterrupt()) {
				cancelled = true;
				try {
					cimaPerformRequest(webApi.api_v1_operation_refill_end(), Void.class);
				}
				catch (CimaRequestFailedError e)
				{
					throw new GenericError(e);
				}
			}

			ThreadUtils.sleep(STATUS_INTERVAL_MS);
		}
		disallowInterrupt();

		if (refillStatus.status == OperationStatusEnum.FAULTED)
			throw new GenericError(refillStatus.errorDescription.getDescription());

		long moneyTaken = cimaTotalAmountForCashCount(refillStatus.counting);
		return moneyTaken;
	}

	@Override
	public boolean canEmptyChange()
	{
		return true;
	}

	/**
	 * Empties every stock that isStockRecyclable accepts (hopper or drum in recycle or escrow
	 * mode) in one operation, then waits for the content to change.
	 */
	@Override
	public void emptyChange()
	{
		checkInitializedAndAvailableOrThrow("emptyOut");

		DrawerStorage before = getDrawerStorage();

		StartEmptyOutReqData req = new StartEmptyOutReqData();
		req.selectedStocksToEmpty = new ArrayList<>();
		// Relies on stockConfiguration loaded by the login in the availability check above.
		for (StockConfiguration configuration : stockConfiguration)
		{
			if ((configuration.stockType == StockTypeEnum.HOPPER || configuration.stockType == StockTypeEnum.DRUM ) && (configuration.workmode == StockWorkmodeEnum.RECYCLE || configuration.workmode == StockWorkmodeEnum.ESCROW))
				req.selectedStocksToEmpty.add(configuration.index);
		}

		StartOperationResponse result;
		try {
			result = cimaPerformRequest(webApi.api_v1_operation_emptyout_start(req), StartOperationResponse.class);
		}
		catch (CimaRequestFailedError e)
		{
			throw new GenericError(e);
		}

		EmptyOutOperationStatus emptyOutStatus;
		while (true)
		{
			try {
				emptyOutStatus = cimaPerformRequest(webApi.api_v1_operation_emptyout_status(), EmptyOutOperationStatus.class);
			}
			catch (CimaRequestFailedError e)
			{
				throw new GenericError(e);
			}

			if (emptyOutStatus.status == OperationStatusEnum.COMPLETED || emptyOutStatus.status == OperationStatusEnum.FAULTED)
				break;

			ThreadUtils.sleep(STATUS_INTERVAL_MS);
		}

		if (emptyOutStatus.status == OperationStatusEnum.FAULTED)
			throw new GenericError(emptyOutStatus.errorDescription.getDescription());

		// The result of the wait is not checked, so the method returns normally whether or not the
		// content changed within 15 s.
		waitForStorageUpdate(before, 15_000);
	}

	/**
	 * Polls the content once a second until it differs from before by DrawerStorage.equals,
	 * returning true, or returns false once the deadline passes; 15,000 ms allows about 15 reads.
	 */
	private boolean waitForStorageUpdate(DrawerStorage before, int timeoutMs)
	{
		long deadline = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < deadline)
		{
			DrawerStorage after = getDrawerStorage();
			if (!after.equals(before))
				return true;

			ThreadUtils.sleep(1000);
		}
		return false;
	}

	/**
	 * Fetches the stock configuration again without storing it in the field.
	 */
	private List<StockConfiguration> cimaDeviceInfoConfiguration()
	{
		try {
			return cimaPerformRequest(webApi.api_v1_deviceinfo_configuration(), List.class);
		}
		catch (CimaRequestFailedError e)
		{
			throw new GenericError(e);
		}
	}

	@Override
	public boolean canGetDrawerStorage()
	{
		return true;
	}

	/**
	 * Each call makes one content request; nothing is cached.
	 */
	@Override
	public DrawerStorage getDrawerStorage()
	{
		DeviceContentResponse content = cimaContent();
		return cimaContentToDrawerStorage(content);
	}

	@NotNull
	private DeviceContentResponse cimaContent()
	{
		try {
			return cimaPerformRequest(webApi.api_v1_content(), DeviceContentResponse.class);
		}
		catch (CimaRequestFailedError e)
		{
			throw new GenericError(e);
		}
	}

	/**
	 * Sorts each stock's pieces into change (recyclable stocks) or stacker (other stocks) by
	 * matching its index against stockConfiguration; content for an index not in the configuration
	 * is dropped, and no currency filter is applied here.
	 */
	private DrawerStorage cimaContentToDrawerStorage(DeviceContentResponse content)
	{
		DrawerStorage.Builder builder = new DrawerStorage.Builder();

		Map<Integer, Long> qtysChange = new HashMap<>();
		Map<Integer, Long> qtysStacker = new HashMap<>();
		for (DeviceContentDetail detail : content.deviceContent)
		{
			for (StockConfiguration config : stockConfiguration)
			{
				if (config.index.equals(detail.stockIndex))
				{
					boolean recyclable = CimaBackend.isStockRecyclable(config);
					for (CashCount cc : detail.content)
					{
						if (recyclable)
							QuantityMapUtils.addDenomination(qtysChange, (int)Math.round(cc.denomination.value * 100), cc.quantity);
						else
							QuantityMapUtils.addDenomination(qtysStacker, (int)Math.round(cc.denomination.value * 100), cc.quantity);
					}
				}
			}
		}

		return builder.qtysChange(qtysChange).qtysStacker(qtysStacker).build();
	}

	/**
	 * True only for a HOPPER or DRUM in RECYCLE or ESCROW work mode; the same test decides change
	 * versus stacker in content parsing.
	 */
	public static boolean isStockRecyclable(StockConfiguration config)
	{
		boolean recyclable = false;
		if ((config.stockType == StockTypeEnum.HOPPER || config.stockType == StockTypeEnum.DRUM) && (config.workmode == StockWorkmodeEnum.RECYCLE || config.workmode == StockWorkmodeEnum.ESCROW))
			recyclable = true;
		return recyclable;
	}

	@Override
	public boolean canEmptyChangeToStacker()
	{
		return true;
	}

	/**
	 * Sends all recyclable banknote stocks to the first CASHIN banknote stock, then, if a CASHIN
	 * coin stock exists, all recyclable coin stocks to the first such stock, and waits for the
	 * content to change.
	 */
	@Override
	public void emptyChangeToStacker()
	{
		checkInitializedAndAvailableOrThrow("emptyTo");

		DrawerStorage before = getDrawerStorage();

		for (StockConfiguration destination : stockConfiguration)
		{
			if (destination.workmode != StockWorkmodeEnum.CASHIN || destination.cashMediaType != CashMediaType.BANKNOTE)
				continue;

			List<Integer> sources = new ArrayList<>();
			for (StockConfiguration source : stockConfiguration)
			{
				if (CimaBackend.isStockRecyclable(source) && source.cashMediaType == CashMediaType.BANKNOTE)
					sources.add(source.index);
			}

			cimaEmptyTo(destination.index, sources);

			// Only the first matching destination receives the money; later CASHIN banknote stocks
			// are skipped.
			break;
		}

		if (canSendCoinsToStacker())
		{
			for (StockConfiguration destination : stockConfiguration)
			{
				if (destination.workmode != StockWorkmodeEnum.CASHIN || destination.cashMediaType != CashMediaType.COIN)
					continue;

				List<Integer> sources = new ArrayList<>();
				for (StockConfiguration source : stockConfiguration)
				{
					if (CimaBackend.isStockRecyclable(source) && source.cashMediaType == CashMediaType.COIN)
						sources.add(source.index);
				}

				cimaEmptyTo(destination.index, sources);

				break;
			}
		}

		waitForStorageUpdate(before, 15_000);
	}

	@Override
	public boolean canHardResetDrawer()
	{
		return true;
	}

	@Override
	public void resetDrawer(boolean hardReset)
	{
		// A soft reset does nothing; only a hard reset talks to the device.
		if (!hardReset)
			return;

		checkInitializedAndAvailableOrThrow("reset");

		try
		{
			cimaPerformRequest(webApi.api_v1_operation_reset_start(), Void.class);
		}
		catch (CimaRequestFailedError e)
		{
			throw new GenericError(e);
		}

		OperationStatus resetStatus;
		while (true)
		{
			try {
				resetStatus = cimaPerformRequest(webApi.api_v1_operation_reset_status(), OperationStatus.class);
			}
			catch (CimaRequestFailedError e)
			{
				throw new GenericError(e);
			}

			if (resetStatus.status == OperationStatusEnum.COMPLETED || resetStatus.status == OperationStatusEnum.FAULTED)
				break;

			ThreadUtils.sleep(STATUS_INTERVAL_MS);
		}

		if (resetStatus.status == OperationStatusEnum.FAULTED)
			throw new GenericError(resetStatus.errorDescription.getDescription());
	}

	/**
	 * Moves the contents of the source stocks into the destination stock in one operation, with
	 * its own availability check, and throws GenericError on a fault.
	 */
	private void cimaEmptyTo(Integer destinationIndex, List<Integer> sources)
	{
		checkInitializedAndAvailableOrThrow("emptyTo");

		StartEmptyToReqData req = new StartEmptyToReqData();
		req.destinationIndex = destinationIndex;
		req.stocksIndexArrayToEmpty = sources;

		StartOperationResponse result;
		try {
			result = cimaPerformRequest(webApi.api_v1_operation_emptyto_start(req), StartOperationResponse.class);
		}
		catch (CimaRequestFailedError e)
		{
			throw new GenericError(e);
		}

		EmptyToOperationStatus emptyToStatus;
		while (true)
		{
			try {
				emptyToStatus = cimaPerformRequest(webApi.api_v1_operation_emptyto_status(), EmptyToOperationStatus.class);
			}
			catch (CimaRequestFailedError e)
			{
				throw new GenericError(e);
			}

			if (emptyToStatus.status == OperationStatusEnum.COMPLETED || emptyToStatus.status == OperationStatusEnum.FAULTED)
				break;

			ThreadUtils.sleep(STATUS_INTERVAL_MS);
		}

		if (emptyToStatus.status == OperationStatusEnum.FAULTED)
			throw new GenericError(emptyToStatus.errorDescription.getDescription());
	}

	/**
	 * True when any stock is a CASHIN coin stock; a missing configuration is loaded by logging in
	 * first.
	 */
	@Override
	public boolean canSendCoinsToStacker()
	{
		if (stockConfiguration == null)
			initializeDrawer(false);

		for (StockConfiguration configuration : stockConfiguration)
		{
			if (configuration.workmode == StockWorkmodeEnum.CASHIN && configuration.cashMediaType == CashMediaType.COIN)
				return true;
		}
		return false;
	}

	@Override
	public boolean canSendBillsToStacker()
	{
		if (stockConfiguration == null)
			initializeDrawer(false);

		for (StockConfiguration configuration : stockConfiguration)
		{
			if (configuration.workmode == StockWorkmodeEnum.CASHIN && configuration.cashMediaType == CashMediaType.BANKNOTE)
				return true;
		}
		return false;
	}

	@Override
	public boolean canSendDenominationsToStacker()
	{
		return canSendCoinsToStacker() || canSendBillsToStacker();
	}

	/**
	 * Moves given quantities from the change part into CASHIN stocks: it first plans one transfer
	 * per CASHIN destination from the current content, then runs the transfers in order and checks
	 * the total sent against the request.
	 */
	@Override
	public Map<Integer, Long> sendDenominationsToStacker(Map<Integer, Long> qtysToSendToStacker, QuantityMapListener.Update listener)
	{
		DeviceContentResponse content = cimaContent();
		DrawerStorage storageBefore = cimaContentToDrawerStorage(content);

		// Rejects the request up front when the change part does not hold every requested
		// quantity.
		if (!QuantityMapUtils.containsQuantities(storageBefore.qtysChange, qtysToSendToStacker))
			throw new GenericError("No hay suficiente dinero en la parte de cambio para enviar a recaudacion" +
					"\n\nqtysChange: " + QuantityMapUtils.toString(storageBefore.qtysChange) +
					"\n\nqtysToSendToStacker: " + QuantityMapUtils.toString(qtysToSendToStacker));

		// Primero planificar la mejor forma de realizar la transferencia (cuantas operaciones y con que orígenes -los destinos ya están planeados a priori-)
		// Hacer una operación de transferencia por cada stock de destino
		Map<Integer, Long> qtysRemainingToPlan = new HashMap<>(qtysToSendToStacker);
		// Tracks, per source stock and denomination, how much is already planned, so that two
		// destinations accepting the same denomination do not plan the same pieces twice.
		Map<Integer, Map<Integer, Long>> qtysPlannedToRemoveFromStock = new HashMap<>();
		// Each entry holds the destination index, its transfer sources and the counts expected
		// from that transfer.
		List<Object[]> transfers = new ArrayList<>();
		for (StockConfiguration destination : stockConfiguration)
		{
			Map<Integer, Long> qtysToSendInThisTransfer = new HashMap<>();

			List<TransferSource> transferSources = new ArrayList<>();
			// Only CASHIN stocks are destinations.
			if (destination.workmode != StockWorkmodeEnum.CASHIN)
				continue;
			for (DenominationConfig acceptedDenomination : destination.acceptedDenominations)
			{
				int denomination = (int)Math.round(acceptedDenomination.value * 100);
				// Every planning step is logged through GLog.e.
				GLog.e("denomination: " + denomination);

				long qtyToSendFromAllSources = MapUtils.getOrDefault(qtysRemainingToPlan, denomination, 0L);
				GLog.e("qtyToSendFromAllSources: " + qtyToSendFromAllSources);

				// Denominations already fully planned, or not requested, are skipped for this
				// destination.
				if (qtyToSendFromAllSources <= 0)
					continue;

				for (StockConfiguration source : stockConfiguration)
				{
					GLog.e("source: " + source.index);
					if (!CimaBackend.isStockRecyclable(source))
						continue;
					GLog.e("isRecyclable");

					for (DeviceContentDetail contentDetail : content.deviceContent)
					{
						GLog.e("contentDetail.stockIndex: " + contentDetail.stockIndex);
						if (!Objects.equals(contentDetail.stockIndex, source.index))
							continue;

						GLog.e("contentDetail.stockIndex == source.index");

						for (CashCount cc : contentDetail.content)
						{
							GLog.e("cc");
							GLog.e("cc.denomination.currency: " + cc.denomination.currency);
							// Only pieces in the configured currency and of the denomination being
							// planned can serve as sources.
							if (!cc.denomination.currency.equals(currency))
								continue;

							int ccDenomination = (int)Math.round(cc.denomination.value * 100);
							GLog.e("ccDenomination: " + ccDenomination);
							if (ccDenomination != denomination)
								continue;
							GLog.e("ccDenomination == denomination");

							Map<Integer, Long> qtysRemovedFromThisSource = MapUtils.putIfAbsent(qtysPlannedToRemoveFromStock, source.index, new HashMap<>());
							GLog.e("qtysRemovedFromThisSource: " + QuantityMapUtils.toString(qtysRemovedFromThisSource));

							long sourceQuantity = cc.quantity;
							GLog.e("cc.quantity: " + cc.quantity);

							Long sourceQtyAlreadyRemoved = MapUtils.getOrDefault(qtysRemovedFromThisSource, denomination, 0L);
							GLog.e("sourceQtyAlreadyRemoved: " + sourceQtyAlreadyRemoved);

							// Quantities already planned from this source for this denomination
							// are subtracted from what it holds.
							sourceQuantity -= sourceQtyAlreadyRemoved;
							GLog.e("sourceQuantity: " + sourceQuantity);

							// Takes as much as both the remaining request and the source allow,
							// e.g. 5 notes of 2000 from sources holding 3 and 4 gives 3 from the
							// first and min(2, 4) = 2 from the second.
							long qtyToSendFromThisSource = Math.min(qtyToSendFromAllSources,  sourceQuantity);
							GLog.e("qtyToSendFromThisSource: " + qtyToSendFromThisSource);
							if (qtyToSendFromThisSource > 0)
							{
								TransferSource ts = new TransferSource();
								ts.stockIndex = source.index;
								// A transfer source carries only a stock index and a quantity,
								// narrowed to int.
								ts.quantity = (int)qtyToSendFromThisSource;
								transferSources.add(ts);

								QuantityMapUtils.addDenomination(qtysToSendInThisTransfer, denomination, qtyToSendFromThisSource);

								qtyToSendFromAllSources -= qtyToSendFromThisSource;
								QuantityMapUtils.addDenomination(qtysRemovedFromThisSource, denomination, qtyToSendFromThisSource);
								GLog.e("qtysToSendInThisTransfer: " + QuantityMapUtils.toString(qtysToSendInThisTransfer));
								GLog.e("qtysRemovedFromThisSource: " + QuantityMapUtils.toString(qtysRemovedFromThisSource));
							}
						}
					}
				}

				// Once the remaining quantity reaches 0, later sources yield min(0, n) = 0 and add
				// nothing.
				qtysRemainingToPlan.put(denomination, qtyToSendFromAllSources);
				GLog.e("qtysRemainingToPlan: " + QuantityMapUtils.toString(qtysRemainingToPlan));
			}

			// Every CASHIN destination gets an entry, even when its source list is empty.
			transfers.add(new Object[]{destination.index, transferSources, qtysToSendInThisTransfer});
		}

		// Any quantity left means no CASHIN stock accepts that denomination or the sources could
		// not cover it.
		if (!QuantityMapUtils.isZero(qtysRemainingToPlan))
			throw new IllegalStateException("qtysRemainingToPlan is not zero" +
					"\n\nqtysRemainingToPlan: " + QuantityMapUtils.toString(qtysRemainingToPlan));

		// Ahora realizar todas las transferencias planeadas
		Map<Integer, Long> qtysSentToStackerSoFar = new HashMap<>();
		for (Object[] transfer : transfers)
		{
			// The running total is passed in so the listener sees counts summed across all
			// transfers, not just the current one.
			Map<Integer, Long> qtysTransferred = cimaTransfer((Integer)transfer[0], (List<TransferSource>)transfer[1], (Map<Integer, Long>)transfer[2], qtysSentToStackerSoFar, listener);
			qtysSentToStackerSoFar = QuantityMapUtils.add(qtysTransferred, qtysSentToStackerSoFar);
		}

		// The combined transferred counts must equal the request by Map.equals.
		boolean amountsMatch = qtysSentToStackerSoFar.equals(qtysToSendToStacker);
		if (!amountsMatch)
			throw new AmountsDontMatchError();

		return qtysSentToStackerSoFar;
	}

	/**
	 * Runs one transfer, reporting the prior total plus this transfer's counts on every poll, and
	 * requires the final counts to equal the planned counts for this transfer.
	 */
	private Map<Integer, Long> cimaTransfer(int destinationIndex, List<TransferSource> transferSources, Map<Integer, Long> qtysToSendToStackerInThisTransfer, Map<Integer, Long> qtysSentToStackerPriorToThisTransfer, QuantityMapListener.Update listener)
	{
		checkInitializedAndAvailableOrThrow("transfer");

		StartTransferReqData req = new StartTransferReqData();
		req.destinationIndex = destinationIndex;
		req.sources = transferSources;

		StartOperationResponse startOperationResponse;
		try {
			startOperationResponse = cimaPerformRequest(webApi.api_v1_operation_transfer_start(req), StartOperationResponse.class);
		}
		catch (CimaRequestFailedError e)
		{
			throw new GenericError(e);
		}

		TransferOperationStatus transferStatus;
		while (true)
		{
			try {
				transferStatus = cimaPerformRequest(webApi.api_v1_operation_transfer_status(), TransferOperationStatus.class);
			}
			catch (CimaRequestFailedError e)
			{
				throw new GenericError(e);
			}

			Map<Integer, Long> qtysSentToStackerByThisTransfer = cimaToQuantityMap(transferStatus.counting);
			Map<Integer, Long> qtysSentToStacker = QuantityMapUtils.add(qtysSentToStackerPriorToThisTransfer, qtysSentToStackerByThisTransfer);
			if (listener != null)
				listener.onUpdate(qtysSentToStacker);

			if (transferStatus.status == OperationStatusEnum.COMPLETED || transferStatus.status == OperationStatusEnum.FAULTED)
				break;

			ThreadUtils.sleep(STATUS_INTERVAL_MS);
		}

		if (transferStatus.status == OperationStatusEnum.FAULTED)
			throw new GenericError(transferStatus.errorDescription.getDescription());

		Map<Integer, Long> qtysSentToStackerByThisTransfer = cimaToQuantityMap(transferStatus.counting);
		boolean amountsMatch = qtysToSendToStackerInThisTransfer.equals(qtysSentToStackerByThisTransfer);
		if (!amountsMatch)
			throw new AmountsDontMatchError();

		return qtysSentToStackerByThisTransfer;
	}

	//region Parsing
	private <TResponse> TResponse cimaPerformRequest(Call<TResponse> call, Class klass) throws CimaRequestFailedError
	{
		retrofit2.Response<TResponse> response = null;
		try {
			response = call.execute();

			if (!response.isSuccessful())
			{
				String rawErrorResponse = "";
				// The error body is read inside try-with-resources so it is closed whether parsing
				// succeeds or throws.
				try (ResponseBody responseBody = response.errorBody()) {
					if (responseBody != null)
						rawErrorResponse = responseBody.string();
					if (rawErrorResponse == null)
						rawErrorResponse = "";

					CommandFailedResponse errorResponse;
					try {
						// An unparseable error body yields a null errorResponse rather than a
						// second exception.
						errorResponse = new Gson().fromJson(rawErrorResponse, CommandFailedResponse.class);
					}
					catch (Exception e)
					{
						errorResponse = null;
					}
					throw new CimaRequestFailedError(response.code(), rawErrorResponse, errorResponse);
				}
			}

			TResponse body = response.body();
			// Bodies expected as Void may be null; any other null body throws
			// IllegalStateException.
			if (body == null && klass != Void.class)
				throw new IllegalStateException("Response is null");
			return body;
		}
		catch (IOException e)
		{
			throw new DrawerConnectionFailedError(e);
		}
	}

	/**
	 * Builds a cents-keyed quantity map from cash counts in the configured currency, e.g. 0.05
	 * becomes 5 and 20.0 becomes 2000; null input gives an empty map.
	 */
	private Map<Integer, Long> cimaToQuantityMap(List<CashCount> cashCounts)
	{
		Map<Integer, Long> result = new HashMap<>();

		if (cashCounts == null)
			return result;

		for (CashCount cc : cashCounts)
		{
			if (cc.denomination.currency.equals(currency))
			{
				int denomination = (int)Math.round(cc.denomination.value * 100);
				long quantity = cc.quantity;
				QuantityMapUtils.addDenomination(result, denomination, quantity);
			}
		}

		return result;
	}

	/**
	 * Sums currency amounts in the configured currency as rounded cents, e.g. 12.5 becomes 1250;
	 * null gives 0.
	 */
	private long cimaTotalAmountForCurrencyAmount(List<CurrencyAmount> currencyAmounts)
	{
		if (currencyAmounts == null)
			return 0;
		long amount = 0;
		for (CurrencyAmount ca : currencyAmounts)
		{
			if (ca.currency.equals(currency))
				amount += Math.round(ca.amount * 100);
		}
		return amount;
	}

	/**
	 * Sums denomination cents times quantity, e.g. three pieces of 2.0 give 200 * 3 = 600; the
	 * int-by-long product is computed as long.
	 */
	private long cimaTotalAmountForCashCount(List<CashCount> cashCounts)
	{
		if (cashCounts == null)
			return 0;
		long amount = 0;
		for (CashCount cc : cashCounts)
		{
			if (cc.denomination.currency.equals(currency))
			{
				int denomination = (int)Math.round(cc.denomination.value * 100);
				long quantity = cc.quantity;
				amount += denomination * quantity;
			}
		}
		return amount;
	}
	//endregion


	//region Encapsulated API methods
	public interface EmptyStockListener
	{
		/**
		 * Receives progress text for the collection operations.
		 */
		void onMessage(String message);
	}

	public interface EmptyCassetteListener
	{
		/**
		 * The one-argument form forwards with requestsAction false.
		 */
		default void onMessage(String message)
		{
			onMessage(message, false);
		}

		/**
		 * requestsAction is true when the user must press the release button.
		 */
		void onMessage(String message, boolean requestsAction);
	}

	/**
	 * Logs in first if needed, then returns the cached stock list.
	 */
	public List<StockConfiguration> getStockConfiguration()
	{
		initializeDrawer(false);
		return stockConfiguration;
	}

	/**
	 * Logs in first if needed, then returns the device info cached at login.
	 */
	public DeviceInfoResponse getDeviceInfo()
	{
		initializeDrawer(false);
		return deviceInfo;
	}

	/**
	 * Starts a cash-in hopper collection and polls it, sending a message on entering NONE or
	 * WAITINGCONTENTRESET; listener must be non-null. An interrupt leaves the loop without a
	 * request to the device and the method returns normally; only FAULTED throws.
	 */
	public void emptyCashinHopper(int index, final EmptyStockListener listener)
	{
		checkInitializedAndAvailableOrThrow("cashInHopperCollection");

		StartOperationResponse startOperationResponse;
		try {
			startOperationResponse = cimaPerformRequest(webApi.api_v1_operation_cashinhoppercollection_start(""), StartOperationResponse.class);
		}
		catch (CimaRequestFailedError e)
		{
			throw new GenericError(e);
		}

		boolean cancelled = false;

		CashInHopperCollectionStatusEnum lastCashInHopperCollectionStatus = null;

		allowInterrupt();
		CashInHopperCollectionOperationStatus status;
		while (true)
		{
			try {
				status = cimaPerformRequest(webApi.api_v1_operation_cashinhoppercollection_status(), CashInHopperCollectionOperationStatus.class);
			}
			catch (CimaRequestFailedError e)
			{
				throw new GenericError(e);
			}

			if (status.status == OperationStatusEnum.FAULTED || status.status == OperationStatusEnum.COMPLETED)
				break;

			// Comparing with the last status makes each message fire once per state change, not on
			// every poll.
			if (lastCashInHopperCollectionStatus != status.cashInHopperCollectionStatus && status.cashInHopperCollectionStatus == CashInHopperCollectionStatusEnum.NONE)
				listener.onMessage("Esperando...");
			if (lastCashInHopperCollectionStatus != status.cashInHopperCollectionStatus && status.cashInHopperCollectionStatus == CashInHopperCollectionStatusEnum.WAITINGCONTENTRESET)
				listener.onMessage("Esperando a reset de contenido...");

			lastCashInHopperCollectionStatus = status.cashInHopperCollectionStatus;

			if (consumeInterrupt()) {
				cancelled = true;
				break;
			}

			ThreadUtils.sleep(STATUS_INTERVAL_MS);
		}
		disallowInterrupt();

		if (status.status == OperationStatusEnum.FAULTED)
			throw new GenericError(status.errorDescription.getDescription());
	}

	/**
	 * hookReleaseButtonPressed is a one-element flag shared with the caller: it is cleared at
	 * start, the caller sets it to true to confirm the release, and notifying on the array ends
	 * the current wait early.
	 */
	public void emptyCassette(int index, final boolean[] hookReleaseButtonPressed, final EmptyCassetteListener listener)
	{
		hookReleaseButtonPressed[0] = false;

		checkInitializedAndAvailableOrThrow("cassetteCollection");

		StartOperationResponse startOperationResponse;
		try {
			startOperationResponse = cimaPerformRequest(webApi.api_v1_operation_cassettecollection_start(""), StartOperationResponse.class);
		}
		catch (CimaRequestFailedError e)
		{
			throw new GenericError(e);
		}

		boolean cancelled = false;

		CassetteCollectionStatusEnum lastCassetteCollectionStatus = null;

		allowInterrupt();
		CassetteCollectionOperationStatus status;
		while (true)
		{
			try {
				status = cimaPerformRequest(webApi.api_v1_operation_cassettecollection_status(), CassetteCollectionOperationStatus.class);
			}
			catch (CimaRequestFailedError e)
			{
				throw new GenericError(e);
			}

			if (status.status == OperationStatusEnum.FAULTED || status.status == OperationStatusEnum.COMPLETED)
				break;

			if (lastCassetteCollectionStatus != status.cassetteCollectionStatus && status.cassetteCollectionStatus == CassetteCollectionStatusEnum.NONE)
				listener.onMessage("Esperando...");
			if (lastCassetteCollectionStatus != status.cassetteCollectionStatus && status.cassetteCollectionStatus == CassetteCollectionStatusEnum.INSERTCASSETTEANDCLOSECOVER)
				listener.onMessage("Inserta el cassette y cierra la tapa");
			if (lastCassetteCollectionStatus != status.cassetteCollectionStatus && status.cassetteCollectionStatus == CassetteCollectionStatusEnum.WAITINGCOVEROPEN)
				listener.onMessage("Abre la tapa");
			if (lastCassetteCollectionStatus != status.cassetteCollectionStatus && status.cassetteCollectionStatus == CassetteCollectionStatusEnum.WAITINGCASSETTEREMOVAL)
				listener.onMessage("Retira el cassette");
			// The button prompt is only shown when the caller has not already pressed it.
			if (lastCassetteCollectionStatus != status.cassetteCollectionStatus && status.cassetteCollectionStatus == CassetteCollectionStatusEnum.ASKCASSETTEHOOKRELEASE && !hookReleaseButtonPressed[0])
				listener.onMessage("Pulsa el boton para desbloquear el cassette", true);

			lastCassetteCollectionStatus = status.cassetteCollectionStatus;

			if (consumeInterrupt()) {
				cancelled = true;
				break;
			}

			// When the device asks for the hook release and the button was pressed, the release is
			// sent, the flag is cleared and the last status is reset to null so the next state's
			// message is sent again.
			if (status.cassetteCollectionStatus == CassetteCollectionStatusEnum.ASKCASSETTEHOOKRELEASE && hookReleaseButtonPressed[0])
			{
				try {
					cimaPerformRequest(webApi.api_v1_operation_cassettecollection_releasecassette(), Void.class);
				}
				catch (CimaRequestFailedError e)
				{
					throw new GenericError(e);
				}

				listener.onMessage("Esperando...");
				hookReleaseButtonPressed[0] = false;
				lastCassetteCollectionStatus = null;
			}

			// Waiting on the shared array instead of sleeping lets a notify from the caller wake
			// the loop before the 300 ms pass.
			synchronized (hookReleaseButtonPressed)
			{
				try {
					hookReleaseButtonPressed.wait(STATUS_INTERVAL_MS);
				} catch (InterruptedException e) {
					// An interrupted wait is rethrown as an unchecked RuntimeException.
					throw new RuntimeException(e);
				}
			}
		}
		disallowInterrupt();

		if (status.status == OperationStatusEnum.FAULTED)
			throw new GenericError(status.errorDescription.getDescription());
	}

	/**
	 * Validates the collection type against the safe door layout from the cached device info (no
	 * door: unsupported; a single door: only ALL; one door per module: anything but ALL), then
	 * starts the bag collection and polls it, sending one message per new state.
	 */
	public void emptyBag(BagCollectionTypeEnum type, final EmptyStockListener listener)
	{
		checkInitializedAndAvailableOrThrow("bagCollection");

		if (deviceInfo.device.safeDoor == DoorConfigurationEnum.NONE)
			throw new IllegalStateException("No soportado (safeDoor = NONE)");
		else if (deviceInfo.device.safeDoor == DoorConfigurationEnum.UNIQUE)
		{
			if (type != BagCollectionTypeEnum.ALL)
				throw new IllegalArgumentException();
		}
		else if (deviceInfo.device.safeDoor == DoorConfigurationEnum.ONEPERMODULE)
		{
			if (type == BagCollectionTypeEnum.ALL)
				throw new IllegalArgumentException();
		}

		StartBagCollectionReqData req = new StartBagCollectionReqData();
		req.bagCollectionType = type;

		StartOperationResponse startOperationResponse;
		try {
			startOperationResponse = cimaPerformRequest(webApi.api_v1_operation_bagcollection_start(req), StartOperationResponse.class);
		}
		catch (CimaRequestFailedError e)
		{
			throw new GenericError(e);
		}

		boolean cancelled = false;

		BagCollectionStatusEnum lastBagCollectionStatus = null;

		allowInterrupt();
		BagCollectionOperationStatus status;
		while (true)
		{
			try {
				status = cimaPerformRequest(webApi.api_v1_operation_bagcollection_status(), BagCollectionOperationStatus.class);
			}
			catch (CimaRequestFailedError e)
			{
				throw new GenericError(e);
			}

			if (status.status == OperationStatusEnum.FAULTED || status.status == OperationStatusEnum.COMPLETED)
				break;

			if (lastBagCollectionStatus != status.bagCollectionStatus && status.bagCollectionStatus == BagCollectionStatusEnum.WAITINGDOOROPEN)
				listener.onMessage("Abra la puerta");
			if (lastBagCollectionStatus != status.bagCollectionStatus && status.bagCollectionStatus == BagCollectionStatusEnum.CHANGEBAGSANDCLOSEDOOR)
				listener.onMessage("Cambie las bolsas y cierre la puerta");
			if (lastBagCollectionStatus != status.bagCollectionStatus && status.bagCollectionStatus == BagCollectionStatusEnum.SEALING)
				listener.onMessage("Sellando las bolsas...");
			if (lastBagCollectionStatus != status.bagCollectionStatus && status.bagCollectionStatus == BagCollectionStatusEnum.WAITBAGID)
				listener.onMessage("Esperando ID de bolsa...");
			if (lastBagCollectionStatus != status.bagCollectionStatus && status.bagCollectionStatus == BagCollectionStatusEnum.WAITSEALID)
				listener.onMessage("Esperando ID de sello...");

			lastBagCollectionStatus = status.bagCollectionStatus;

			// An interrupt leaves the loop without ending the operation on the device, and the
			// method then returns normally unless the last status was FAULTED.
			if (consumeInterrupt()) {
				cancelled = true;
				break;
			}

			ThreadUtils.sleep(STATUS_INTERVAL_MS);
		}
		disallowInterrupt();

		if (status.status == OperationStatusEnum.FAULTED)
			throw new GenericError(status.errorDescription.getDescription());
	}
	//endregion
}
