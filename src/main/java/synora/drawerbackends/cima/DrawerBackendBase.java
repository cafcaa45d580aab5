package synora.drawerbackends.cima;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

import fenmerex.common.ssl.EmbeddedTrustManager;

public abstract class DrawerBackendBase
{
  protected ExecutorService tpe = Executors.newSingleThreadExecutor();
  protected Thread tpeThread = null;

  public void runSerially(final Runnable runnable)
  {
    boolean isOnExecutorThread = tpeThread != null && Thread.currentThread().equals(tpeThread);
    if (!isOnExecutorThread) {
      tpe.execute(new Runnable() {
        @Override
        public void run() {
          try {
            // remember the executor's thread so nested calls run inline
            if (tpeThread == null || !Thread.currentThread().equals(tpeThread)) {
              tpeThread = Thread.currentThread();
              tpeThread.setName("Drawer Backend Thread");
            }

            runnable.run();
          } catch (Exception e) {
            DrawerLogUtils.logError("DBB-RS-1", e);
          }
        }
      });
    }
    else {
      try {
        runnable.run();
      } catch (Exception e) {
        DrawerLogUtils.logError("DBB-RS-2", e);
      }
    }
  }

  //
  // ===== Interface for subclasses to implement by overriding respective can* methods and their operations =====
  //

  // BASIC OPERATIONS
  // Status & reset
  public boolean canSoftResetDrawer() { return false; }
  public boolean canHardResetDrawer() { return false; }
  public void resetDrawer(boolean hardReset) {}

  // Get stacker contents queries
  public boolean canGetDrawerStorage() { return false; }
  public DrawerStorage getDrawerStorage() {
    return new DrawerStorage.Builder()
        .moneyChange(0L)
        .moneyStacker(0L)
        .build();
  }


  // CASH-IN OPERATIONS
  // Simple money in
  public boolean canCollectMoneyAndReturnChange() { return false; }
  public long collectMoneyAndReturnChange(long money, CollectDispenseListener.Update listener, GetStorageListener contentsListener) {
    throw new UnsupportedOperationError("collectMoneyAndReturnChange not implemented");
  }

  // CASH-OUT OPERATIONS
  // Change operations
  public boolean canDispenseMoney() { return false; }
  public long dispenseMoney(long money, CollectDispenseListener.Update listener) {
    throw new UnsupportedOperationError("dispenseMoney not implemented");
  }

  // Dispense money for custom mix of Denominations
  public boolean canDispenseDenominations() {
    return false;
  }
  public boolean canDispenseDenominationsCoins() { return false; }
  public boolean canDispenseDenominationsBills() { return false; }
  public Map<Integer,Long> dispenseDenominations(Map<Integer,Long> qtysToDispense, QuantityMapListener.Update listener) {
    throw new UnsupportedOperationError("dispenseDenominations not implemented");
  }

  // Empty kit and hopper
  public boolean canEmptyChange() { return false; }
  public void emptyChange() {
    throw new UnsupportedOperationError("emptyChange not implemented");
  }
  public boolean canEmptyChangeToStacker() { return false; }
  public void emptyChangeToStacker() {
    throw new UnsupportedOperationError("emptyChangeToStacker not implemented");
  }

  // DEBUG-ONLY
  // Remove cash to circulation
  public boolean canRemoveStackerAll() { return false; }
  public boolean canRemoveStackerCoins() { return false; }
  public boolean canRemoveStackerBills() { return false; }
  public void removeStackerAll() {
    throw new UnsupportedOperationError("removeStackerAll not implemented");
  }
  public void removeStackerCoins() {
    throw new UnsupportedOperationError("removeStackerCoins not implemented");
  }
  public void removeStackerBills() {
    throw new UnsupportedOperationError("removeStackerBills not implemented");
  }

  // Send stuff to closed stacker
  public boolean canSendCoinsToStacker() { return false; }
  public boolean canSendBillsToStacker() { return false; }
  public boolean canSendDenominationsToStacker() {
    return false;
  }
  public Map<Integer, Long> sendDenominationsToStacker(Map<Integer, Long> qtysToSendToStacker, QuantityMapListener.Update listener) {
    throw new UnsupportedOperationError("sendDenominationsToStacker not implemented");
  }

  // Set min and max levels
  public boolean canSetLowLevels() { return false; }
  public void setLowLevels(Map<Integer, Long> levels) {
    throw new UnsupportedOperationError("setLowLevels not implemented");
  }
  public boolean canSetMaxLevels() { return false; }
  public void setMaxLevels(Map<Integer, Long> levels) {
    throw new UnsupportedOperationError("setMaxLevels not implemented");
  }

  // PAUSES & INTERRUPT
  protected boolean canBeInterrupted = false;           // set to true by allowInterrupt, cleared when consumeInterrupt detects a pending interrupt
  protected boolean hasBeenInterrupted = false;         // set to true when consumeInterrupt has detected pending interrupt
  protected boolean interruptFlag = false;              // set by interruptOperation, cleared by consumeInterrupt


  protected synchronized boolean consumeInterrupt() {   // Returns true if cmd should terminate. Consumes the interrupt if found, then flags that it hasBeenInterrupted.
    if (interruptFlag) {
      interruptFlag = false;
      canBeInterrupted = false;
      hasBeenInterrupted = true;
      return true;
    }
    hasBeenInterrupted = false;
    return false;
  }
  protected synchronized void allowInterrupt() {        // preps for interruption
    interruptFlag = false;
    canBeInterrupted = true;
  }
  protected synchronized void disallowInterrupt() {     // prohibits operations from being interrupted
    interruptFlag = false;
    canBeInterrupted = false;
  }
  protected static void sleep(long timeMs) {
    try { Thread.sleep(timeMs); } catch (InterruptedException e) { throw new RuntimeException(e); }
  }

  // attempts to interrupt. false = nothing was found to interrupt
  public synchronized boolean interruptOperation() {    // Can be set from interface directly
    if (!canBeInterrupted)
      return false;
    interruptFlag = true;
    return true;
  }

  public synchronized void forceInterruptOperation() {
    interruptOperation();
  }

  // ALERTS
  public boolean hasLowLevelsAlert() {        // In low levels zone
    return false;
  }
  public boolean hasHighLevelsAlert() {       // In high levels zone
    return false;
  }
  public boolean areLevelsLow() {             // On low levels zone
    return false;
  }
  public boolean areLevelsHigh() {            // On high levels zone
    return false;
  }

  //
  // Some common helpers
  //
  protected void setHttpClientCertPinningSettings(OkHttpClient.Builder httpClient) {
    try {
      X509TrustManager tm = new EmbeddedTrustManager();

      TrustManager[] trustManagers = new TrustManager[]{ tm };
      SSLContext sslContext = SSLContext.getInstance("SSL");
      sslContext.init(null, trustManagers, new SecureRandom());

      httpClient.sslSocketFactory(sslContext.getSocketFactory(), tm);
      httpClient.hostnameVerifier(OkHostnameVerifier.INSTANCE);
    } catch (GeneralSecurityException | IOException e) {
      throw new RuntimeException(e);
    }
  }
}
