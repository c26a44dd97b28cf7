package com.ixverix.android.whitelabel.start;

import android.security.keystore.KeyGenParameterSpec;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The device's part for biometric sign-in: on a phone the Android key store keeps keys in the device's secure hardware
 * and the system's biometric prompt reads the finger on the sensor; Robolectric has neither. {@link #install()} (called
 * by DeviceApplication) puts a plain software key store in the JVM as the provider "AndroidKeyStore": its AES
 * KeyGenerator makes a plain AES key under the alias that the KeyGenParameterSpec names and keeps it; the cipher for it
 * (AES/CBC/PKCS7Padding) comes from Conscrypt, the provider that Robolectric installs. {@link Prompt} (a Robolectric
 * shadow of AndroidX's BiometricPrompt) shows a prompt that waits for a finger, and {@link #touch(boolean)} puts one on
 * the sensor: the owner's (the prompt's callback gets onAuthenticationSucceeded with the prompt's own CryptoObject, and
 * the prompt closes) or one it doesn't know (onAuthenticationFailed; the prompt stays). For a test or run:
 * {@code @Config(shadows = DeviceBiometrics.Prompt.class, instrumentedPackages = DeviceBiometrics.BIOMETRIC)}.
 */
public final class DeviceBiometrics {
    public static final String BIOMETRIC = "androidx.biometric";
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final Map<String, SecretKey> keys = new ConcurrentHashMap<>();
    /** The prompt that waits for a finger; null while none shows. */
    private static volatile Prompt shown;

    private DeviceBiometrics() {
    }

    /**
     * Puts the key store in the JVM, in place of one that another Robolectric sandbox put there (whose classes don't
     * take this sandbox's KeyGenParameterSpec).
     */
    public static void install() {
        Security.removeProvider(KEY_STORE);
        Security.addProvider(new Provider(KEY_STORE, "1", "the device's key store (software)") {
            {
                put("KeyStore." + KEY_STORE, Store.class.getName());
                put("KeyGenerator.AES", Generator.class.getName());
            }
        });
    }

    /** A finger on the sensor, the owner's or not, taken by the prompt that shows; false when none shows. */
    public static boolean touch(boolean owner) throws InterruptedException {
        Prompt p = shown;
        if (p == null) return false;
        if (owner) shown = null;
        CountDownLatch done = new CountDownLatch(1);
        p.executor.execute(() -> {
            try {
                if (owner) {
                    p.callback.onAuthenticationSucceeded(ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                        ClassParameter.from(BiometricPrompt.CryptoObject.class, p.crypto),
                        ClassParameter.from(int.class, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)));
                } else {
                    p.callback.onAuthenticationFailed();
                }
            } finally {
                done.countDown();
            }
        });
        done.await();
        return true;
    }

    @Implements(BiometricPrompt.class)
    public static class Prompt {
        private Executor executor;
        private BiometricPrompt.AuthenticationCallback callback;
        private BiometricPrompt.CryptoObject crypto;

        @Implementation
        protected void __constructor__(FragmentActivity activity, Executor executor, BiometricPrompt.AuthenticationCallback callback) {
            this.executor = executor;
            this.callback = callback;
        }

        @Implementation
        protected void authenticate(BiometricPrompt.PromptInfo info, BiometricPrompt.CryptoObject crypto) {
            this.crypto = crypto;
            shown = this;
        }
    }

    /** The key store: the kept keys, no certificates. */
    public static class Store extends java.security.KeyStoreSpi {
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public Key engineGetKey(String alias, char[] password) { return keys.get(alias); }
        @Override public boolean engineContainsAlias(String alias) { return keys.containsKey(alias); }
        @Override public boolean engineIsKeyEntry(String alias) { return keys.containsKey(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(keys.keySet()); }
        @Override public int engineSize() { return keys.size(); }
        @Override public void engineDeleteEntry(String alias) { keys.remove(alias); }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { unsupported(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { unsupported(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { unsupported(); }
        @Override public void engineStore(OutputStream stream, char[] password) { unsupported(); }

        private static void unsupported() {
            throw new UnsupportedOperationException("the device's key store takes keys from its KeyGenerator only");
        }
    }

    /** The AES key generator: a 256-bit key, kept under the KeyGenParameterSpec's alias. */
    public static class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }
        @Override protected void engineInit(SecureRandom random) { Store.unsupported(); }
        @Override protected void engineInit(int keySize, SecureRandom random) { Store.unsupported(); }
        @Override protected SecretKey engineGenerateKey() {
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            keys.put(alias, new SecretKeySpec(key, "AES"));
            return keys.get(alias);
        }
    }
}
