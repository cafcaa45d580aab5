/*
 * Checks certificate chains first against a JKS keystore bundled as an asset, then against the
 * platform's default trust store. The constructor builds both delegate trust managers into static
 * fields under the class lock, so only the first construction loads them and every later instance
 * shares them. Each check asks the embedded delegate, and on a CertificateException logs and asks
 * the system delegate; only a failure there reaches the caller. getAcceptedIssuers merges both
 * delegates' issuers once and caches the array.
 */
package fenmerex.common.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import fenmerex.common.log.GLog;
import fenmerex.common.utils.AssetUtils;

public class EmbeddedTrustManager implements X509TrustManager
{
    /**
     * Static and shared by all instances; it is assigned only inside the constructor's class-level
     * lock and read under the same lock.
     */
    static X509TrustManager systemTrustManager;
    static X509TrustManager embeddedTrustManager;
    /**
     * Lazily built union of both delegates' issuers, filled on the first getAcceptedIssuers call
     * and reused afterwards.
     */
    static X509Certificate[] acceptedIssuers;

    public EmbeddedTrustManager() throws KeyStoreException, NoSuchAlgorithmException, IOException, CertificateException
    {
        synchronized (EmbeddedTrustManager.class)
        {
            // The null check makes the factory setup run once per class; if it threw, the field
            // stays null and the next constructor call retries.
            if (systemTrustManager == null)
            {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Passing a null KeyStore makes the factory use the platform's default trust
                // anchors instead of a supplied store.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // Exactly one X509TrustManager is required, since the delegation below calls a
                // single manager; any other shape aborts construction with IllegalStateException.
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager))
                {
                    throw new IllegalStateException("Unexpected default trust managers: " + Arrays.toString(trustManagers));
                }
                systemTrustManager = (X509TrustManager) trustManagers[0];
            }
            
            if (embeddedTrustManager == null)
            {
                KeyStore keyStore = null;
                InputStream is = null;
                // The CA set is read as a JKS keystore from the bundled asset and loaded with a
                // fixed password before a second factory wraps it.
                keyStore = KeyStore.getInstance("JKS");
                is = AssetUtils.open("fenmerex/cacerts.jks");
                keyStore.load(is, "123456".toCharArray());
                is.close();

                TrustManagerFactory trustManagerFactory = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager))
                {
                    throw new IllegalStateException("Unexpected default trust managers: " + Arrays.toString(trustManagers));
                }
                embeddedTrustManager = (X509TrustManager) trustManagers[0];
            }
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        synchronized (EmbeddedTrustManager.class)
        {
            // The embedded CAs are tried first; their exception is dropped once the system store
            // accepts the chain, and if both reject it only the system store's exception
            // propagates.
            try
            {
                embeddedTrustManager.checkClientTrusted(chain, authType);
            }
            catch (CertificateException e)
            {
                try
                {
                    GLog.e(
                            "SSL: TrustManagerWithEmbeddedCas.checkClientTrusted failed with embedded CAs, trying system CAs");
                    systemTrustManager.checkClientTrusted(chain, authType);
                }
                catch (CertificateException e2)
                {
                    GLog.e("SSL: TrustManagerWithEmbeddedCas.checkClientTrusted failed with system CAs");
                    throw e2;
                }
            }
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        synchronized (EmbeddedTrustManager.class)
        {
            try
            {
                embeddedTrustManager.checkServerTrusted(chain, authType);
            }
            catch (CertificateException e)
            {
                try
                {
                    GLog.e(
                            "SSL: TrustManagerWithEmbeddedCas.checkServerTrusted failed with embedded CAs, trying system CAs");
                    systemTrustManager.checkServerTrusted(chain, authType);
                }
                catch (CertificateException e2)
                {
                    GLog.e("SSL: TrustManagerWithEmbeddedCas.checkServerTrusted failed with system CAs");
                    throw e2;
                }
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        synchronized (EmbeddedTrustManager.class)
        {
            if (acceptedIssuers == null)
            {
                // Embedded issuers come first, then system issuers; nothing is deduplicated, so a
                // CA present in both stores appears twice in the result.
                X509Certificate[] embeddedIssuers = embeddedTrustManager.getAcceptedIssuers();
                X509Certificate[] systemIssuers = systemTrustManager.getAcceptedIssuers();
                List<X509Certificate> result = new ArrayList<>();
                for (X509Certificate c : embeddedIssuers)
                {
                    result.add(c);
                }
                for (X509Certificate c : systemIssuers)
                {
                    result.add(c);
                }
                // Once cached, later calls return this same array instance, so later changes to
                // either store are not reflected.
                acceptedIssuers = result.toArray(new X509Certificate[0]);
            }
            return acceptedIssuers;
        }
    }
}
