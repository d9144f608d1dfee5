/*
 * Holds static helpers for reading streams and raw resources into strings or bytes, building a
 * JPEG data URI, and setting up TLS sockets for the Apache HTTP client.
 * StringUtils.inputStreamToString reads through IoUtils.copy2. The TLS part pairs a trust-manager
 * array that defers to the platform default trust store with an SSLSocketFactory subclass that
 * creates sockets from its own SSLContext and checks the hostname on layered sockets.
 */
package ru.ixviria.main;

import net.iharder.Base64;
import android.content.res.Resources;

import okio.ByteString;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpJob<T> {

    public static class StringUtils {

        public static final String DEGREE_STRING;
        public static final char DEGREE_SIGN = '\u00b0';
        private static final StringBuilder BUILDER = new StringBuilder();

        static {
            // Built once at class load as the degree sign followed by "C", giving "°C".
            DEGREE_STRING = String.valueOf(DEGREE_SIGN) + "C";
        }

        /**
         * Copies the whole stream into memory through 8 KB buffers, then decodes it as UTF-8. The
         * stream is read to its end but not closed.
         */
        public static String inputStreamToString(InputStream in) throws IOException {
            // Read bytes to a more bigger buffer
            InputStream bis = new BufferedInputStream(in, 8 * 1024);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            OutputStream out = new BufferedOutputStream(buf, 8 * 1024);
            IoUtils.copy2(bis, out);
            // The buffered wrapper can still hold up to 8 KB that has not reached buf, so without
            // this flush short content would come back empty or cut off.
            out.flush();
            // Convert the bytes to String
            final String content = buf.toString("UTF-8");
            return content;
        }

        public static String replaceUnsupportedCharacters(String input) {
            // Returns the same reference it was given, so null input gives null.
            return input;
        }

        public static String htmlInline(byte[] data) {
            // BUILDER is one static instance that every call resets and reuses. For bytes {1,2,3}
            // the result is "data:image/jpeg;base64,AQID".
            BUILDER.setLength(0);
            BUILDER.append("data:").append("image/jpeg").append(";base64,").append(Base64.encodeBytes(data));
            return BUILDER.toString();
        }

    }
    
    public static class IoUtils {

        private static final int BUFFER_SIZE = 2048;
        private static final int EOF_MARK = -1;
        public static final int IO_BUFFER_SIZE = 8 * 1024;

        /**
         * Opens the raw resource and always closes it in finally. A read failure becomes a
         * RuntimeException whose message prints the id as eight hex digits, e.g. 0x7f060001.
         */
        public static String readWhole(Resources r, int id) throws RuntimeException {
            InputStream in = r.openRawResource(id);
            String result = null;
            try {
                result = readWhole(in);
            } catch (IOException e) {
                throw new RuntimeException(String.format("Can't read resource 0x%08x", id));
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        public static String readWhole(InputStream stream) throws IOException {

            // When Utils.getOsVersion() returns 10 or more, okio reads exactly stream.available()
            // bytes and decodes them as UTF-8. Other values use the chunk loop below.
            if (Utils.getOsVersion() >= 10) {
                return ByteString.read(stream, stream.available()).utf8();
            }
            // Older systems: read the stream chunk by chunk
            String result = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[IO_BUFFER_SIZE];
            int readBytes;
            while ((readBytes = stream.read(buffer, 0, IO_BUFFER_SIZE)) != -1) {
                // Skips zero-length reads and keeps going until read returns -1.
                if (readBytes < 1) {
                    continue;
                }
                bos.write(buffer, 0, readBytes);

            }
            result = new String(bos.toByteArray(), "UTF-8");
            return result;
        }

        public static byte[] getBytesFromInputStream(InputStream is) {
            try {
                // The length read is whatever is.available() reports at call time. An IOException
                // gives null rather than an exception.
                return ByteString.read(is, is.available()).toByteArray();
            } catch (IOException e) {
                return null;
            }
        }

        public static byte[] readWholeBytes(InputStream stream) throws IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            copy2(stream, bos);
            return bos.toByteArray();
        }

        /**
         * Copies in 8 KB chunks until read returns -1. It neither flushes nor closes either
         * stream; the caller handles that.
         */
        public static void copy2(InputStream in, OutputStream out) throws IOException {
            byte[] temp = new byte[IO_BUFFER_SIZE];
            int cnt = -1;
            while ((cnt = in.read(temp)) != -1) {
                out.write(temp, 0, cnt);
            }
        }

        /**
         * Returns the byte count copied. On IOException it prints the stack trace and returns the
         * count reached so far, so a failure looks like a shorter copy.
         */
        public static int copy(InputStream in, OutputStream out) {
            byte[] b = new byte[BUFFER_SIZE];
            int read;
            int total = 0;
            try {
                while ((read = in.read(b)) != EOF_MARK) {
                    out.write(b, 0, read);
                    total += read;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return total;
        }

    }
    /**
     * Passing a null KeyStore makes the factory use the platform's default trust store. Returns
     * the first X509TrustManager found. If none is found, or setup fails, it throws
     * IllegalStateException.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager m : tmf.getTrustManagers()) {
                if (m instanceof X509TrustManager) {
                    return (X509TrustManager) m;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Each check builds a new platform trust manager and forwards the call to it, so the results
     * match the platform's default trust decisions.
     */
    static TrustManager[] trustAllCerts = { new X509TrustManager() {

        @Override
        public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platformTrustManager().getAcceptedIssuers();
        }
    } };

    public static class MySSLSocketFactory extends SSLSocketFactory {

        /**
         * This field initializer runs before either constructor body. The first constructor
         * initializes it, and the second replaces it.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(truststore);

            // Uses no key managers and the default SecureRandom, and trusts the certificates in
            // the given truststore.
            sslContext.init(null, tmf.getTrustManagers(), null);
        }

        public MySSLSocketFactory(SSLContext context) throws KeyManagementException, NoSuchAlgorithmException,
                KeyStoreException, UnrecoverableKeyException {
            // The parent gets a null truststore here. Sockets still come from the given context,
            // because both createSocket overrides use sslContext.
            super((KeyStore) null);
            sslContext = context;
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
                UnknownHostException {
            Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            // Checks the host against the certificate with the parent's verifier. On a mismatch it
            // throws, and the socket is not returned.
            getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from sslContext. This path does no hostname check.
            return sslContext.getSocketFactory().createSocket();
        }
    }

}
