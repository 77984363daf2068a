/*
 * Configures an OkHttp client builder so that TLS connections accept any server certificate chain
 * and any hostname, using a no-op trust manager and an always-true hostname verifier.
 */
package Util;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * https的配置，不校验证书，接受下载服务器给出的证书
 */
public class HttpsUtils {
    public static void setSslSocketFactory(OkHttpClient.Builder builder) {
        // Both check methods return without throwing, so every chain passes.
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null random source make the JDK use its defaults.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException e) {
            // On failure the builder keeps its default socket factory, but the hostname verifier
            // below is still installed.
            e.printStackTrace();
        }
        builder.hostnameVerifier((hostname, session) -> true);
    }
}
