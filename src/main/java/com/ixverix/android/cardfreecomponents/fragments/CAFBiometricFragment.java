/*
 * Stores a user's email and password encrypted under an Android Keystore AES key that can only be
 * used after biometric authentication, and later decrypts them the same way. onCreateView reads
 * the mode from the arguments, builds a BiometricPrompt, then generates or reuses the key and
 * initialises a cipher for encryption or decryption. It launches the prompt either at once or when
 * the user submits a password. In encrypt mode a successful prompt first logs in through
 * OauthManager, and only then encrypts the password and writes it with its IV to the "credentials"
 * shared preferences. In decrypt mode the stored ciphertext is decrypted with that saved IV.
 * Static helpers check, clear and query those preferences and a cached enabled flag, and every
 * result goes back through the listener set with setBiometricListener.
 */
package com.ixverix.android.cardfreecomponents.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.BiometricLayoutBinding;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.interfaces.CAFBiometricPromptListener;
import com.ixverix.android.cardfreecomponents.util.TextUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.events.LoggedOutEvent;
import com.ixverix.android.sdk.oauth.LoginData;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.Executors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class CAFBiometricFragment extends CAFFragment {

    public static final String TAG = "CFBiometricFragment";

    /** The encryption mode. */
    public static final int ENCRYPT = 0;

    /** The decryption mode. */
    public static final int DECRYPT = 1;

    /**
     * Argument key for a boolean; when true in encrypt mode, the password popup is hidden and the
     * prompt starts at once instead of waiting for the submit button.
     */
    public static final String IS_REGISTRATION_KEY = "registration";

    /**
     * Argument key holding ENCRYPT or DECRYPT; when it is absent, onCreateView builds no prompt
     * and only returns the inflated view.
     */
    public static final String TYPE_KEY = "type";

    /**
     * Argument keys for the popup title, input hint and button text; each is applied only when its
     * key is present, so the layout's own text stays otherwise.
     */
    public static final String TITLE_KEY = "title";

    public static final String MESSAGE_KEY = "message";

    public static final String CTA_TEXT_KEY = "ctaButtonText";

    /**
     * Argument keys for the system prompt's texts; missing ones fall back to string resources, and
     * the description falls back to the same string as the title.
     */
    public static final String BIOMETRIC_TITLE_KEY = "biometricTitle";

    public static final String BIOMETRIC_DESCRIPTION_KEY = "biometricDescription";

    public static final String BIOMETRIC_NEGATIVE_BUTTON_KEY = "biometricNegativeButton";

    /**
     * Key under which the enabled flag lives in the AppSettingsManager cache, read by isEnabled
     * and written by setEnabled.
     */
    private static final String FINGERPRINT_KEY = "fingerprint";

    /**
     * Shared preferences file holding "email", "password" (Base64 ciphertext) and "encryptionIv"
     * (Base64 IV); removeCipherFile wipes all three together.
     */
    private static final String FILE_NAME = "credentials";

    /**
     * Alias of the single AES key in the Android Keystore, used both to encrypt and to decrypt the
     * stored password.
     */
    private static final String KEY_NAME = "dd_auth_key";

    /**
     * Used both to turn the password into bytes and to rebuild it after decryption, so the two
     * directions must agree for the text to round-trip.
     */
    private static final String CHARSET_NAME = "UTF-8";

    /**
     * Set in onCreateView and cleared in onDestroyView; prompt callbacks that may run later check
     * it for null before reading the typed password.
     */
    private BiometricLayoutBinding binding;

    /**
     * Assigned and loaded by generateKey and read again by initCipher, so generateKey has to run
     * first.
     */
    private KeyStore keyStore;

    /**
     * Only assigned when a new key has to be generated; when the existing key is reused it stays
     * unset.
     */
    private KeyGenerator keyGenerator;

    private CAFBiometricPromptListener listener;

    /**
     * Wraps the cipher from initCipher; passing it to authenticate is what lets the auth-bound key
     * inside the cipher be used after the prompt succeeds.
     */
    private BiometricPrompt.CryptoObject cryptoObject;

    /**
     * Passed to onRetrieveEncryptionData when encrypting, so it has to be set through setPhone
     * before the prompt succeeds.
     */
    private boolean isPhone = false;

    /**
     * Whether we are trying to encrypt or decrypt.
     */
    private int type;

    /**
     * Instantiates a new CAFBiometricFragment instance.
     *
     * @return the biometric fragment
     */
    public static CAFBiometricFragment makeInstance() {
        // Returns a fragment with no arguments; the caller must supply arguments with at least
        // TYPE_KEY, or no prompt is shown.
        return new CAFBiometricFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = BiometricLayoutBinding.inflate(inflater, container, false);
        final View view = binding.getRoot();
        if (getArguments() != null) {
            if (getArguments().containsKey(TYPE_KEY)) {
                final Bundle arguments = getArguments();
                // Read once here and used by initCipher and the success callback; any value other
                // than ENCRYPT makes initCipher take the decrypt branch, while the callback
                // ignores values other than the two modes.
                type = arguments.getInt(TYPE_KEY);

                if (getArguments().containsKey(TITLE_KEY)) {
                    // Because containsKey was checked first, the fallback string only applies when
                    // the key is present but maps to null.
                    binding.titleText.setTitle(arguments.getString(TITLE_KEY, getString(R.string.fingerprintPasswordTitle)));
                }

                if (getArguments().containsKey(MESSAGE_KEY)) {
                    binding.popupInput.setHint(arguments.getString(MESSAGE_KEY, getString(R.string.fingerprintPasswordMessage)));
                }

                if (getArguments().containsKey(CTA_TEXT_KEY)) {
                    binding.submit.setText(arguments.getString(CTA_TEXT_KEY, getString(R.string.fingerprintPasswordButton)));
                }

                // The submit button is enabled only while TextUtility.isPasswordValid accepts the
                // typed text, so the encrypt prompt cannot be launched from the popup with a
                // rejected password.
                binding.popupInput.setValidator((editText, newValue) -> {
                    boolean isPasswordValid = TextUtility.isPasswordValid(newValue);
                    binding.submit.setEnabled(isPasswordValid);
                    return isPasswordValid;
                });

                if (getActivity() != null) {
                    // Callbacks run on a new single-thread executor rather than the main thread,
                    // which is why listener calls and dialog work below are pushed through
                    // runOnUiThread.
                    final BiometricPrompt biometricPrompt = new BiometricPrompt(getActivity(), Executors.newSingleThreadExecutor(),
                        new BiometricPrompt.AuthenticationCallback() {

                            @Override
                            public void onAuthenticationError(final int errorCode, final CharSequence errString) {
                                super.onAuthenticationError(errorCode, errString);
                                // The negative button reports a cancel; any other error, including
                                // a system cancel, reports the prompt's own message and code with
                                // false as the third argument.
                                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                                    // Negative button was pressed
                                    if (listener != null && getActivity() != null) {
                                        getActivity().runOnUiThread(() -> listener.onCancelBiometric());
                                    }
                                } else {
                                    // Other error
                                    if (listener != null && getActivity() != null) {
                                        getActivity().runOnUiThread(() -> listener.onBiometricError(errString.toString(), errorCode, false));
                                    }
                                }
                            }

                            @Override
                            public void onAuthenticationSucceeded(final BiometricPrompt.AuthenticationResult result) {
                                super.onAuthenticationSucceeded(result);
                                // Dispatches on the mode captured in onCreateView; the cipher in
                                // the result is the one from cryptoObject, now unlocked by the
                                // successful authentication.
                                switch (type) {
                                case ENCRYPT:
                                    if (listener != null) {
                                        // The listener supplies the email and, optionally, the
                                        // password; a null password means the text typed into the
                                        // popup is used, as long as the binding still exists.
                                        final UserData userData = listener.onRetrieveEncryptionData(isPhone);
                                        final LoginData data = new LoginData(userData.getPassword() == null && binding != null ? binding.popupInput.getText() :
                                            userData.getPassword(), userData.getEmail());
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(() -> {
                                                showProgressDialog();
                                                // The credentials are checked by logging in first,
                                                // so they are encrypted and stored only once the
                                                // server has accepted them.
                                                OauthManager.INSTANCE.login(data, new Response() {
                                                    @Override
                                                    public void complete(final Object response) {
                                                        hideProgressDialog();
                                                        // Picks the password by the same rule as the login
                                                        // above, so the stored value matches the one that
                                                        // just logged in.
                                                        if (tryEncrypt(result.getCryptoObject(), userData.getEmail(), userData.getPassword() == null && binding != null ? binding.popupInput.
                                                            getText() : userData.getPassword())) {
                                                            // The enabled flag is set only after the ciphertext
                                                            // and IV have been handed to the preferences editor.
                                                            setEnabled(true);
                                                            if (getActivity() != null) {
                                                                getActivity().runOnUiThread(() -> listener.onBiometricFinished(true));
                                                            }
                                                        } else if (getActivity() != null && listener != null) {
                                                            // Encryption failure reports the fingerprintDisabled
                                                            // message with code 0 and true as the third
                                                            // argument, unlike prompt errors, which pass false.
                                                            getActivity().runOnUiThread(() -> listener.onBiometricError(getString(R.string.fingerprintDisabled), 0, true));
                                                        }
                                                    }

                                                    @Override
                                                    public void error(final Throwable error) {
                                                        // On login failure a revoked token also raises
                                                        // UserTokenRevokedEvent, the listener is told to
                                                        // cancel, and the user is logged out; both logout
                                                        // outcomes hide the progress dialog.
                                                        if (error instanceof TokenRevokedException) {
                                                            post(new UserTokenRevokedEvent());
                                                        }
                                                        listener.onCancelBiometric();
                                                        OauthManager.INSTANCE.logout(new Response() {
                                                            @Override
                                                            public void complete(final Object response) {
                                                                hideProgressDialog();
                                                                post(new LoggedOutEvent());
                                                            }

                                                            @Override
                                                            public void error(final Throwable error) {
                                                                hideProgressDialog();
                                                                if (error instanceof TokenRevokedException) {
                                                                    post(new UserTokenRevokedEvent());
                                                                }
                                                                String errorMessage;
                                                                String responseCode = null;
                                                                // The server's primary error message and code are
                                                                // used when the message is non-empty; otherwise the
                                                                // generic string is posted with a null code.
                                                                if (error instanceof WebErrorSet) {
                                                                    final WebErrorSet webErrorSet = (WebErrorSet) error;
                                                                    final WebError webError = webErrorSet.getPrimaryError();
                                                                    if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                                                                        errorMessage = webError.getMessage();
                                                                        responseCode = webError.getCode();
                                                                    } else {
                                                                        errorMessage = getString(R.string.errorGeneric);
                                                                    }
                                                                } else {
                                                                    errorMessage = getString(R.string.errorGeneric);
                                                                }
                                                                post(new ErrorEvent(errorMessage, responseCode));
                                                            }
                                                        });
                                                    }
                                                });
                                            });
                                        }
                                    }
                                    break;
                                case DECRYPT:
                                    if (listener != null) {
                                        // Decryption runs on the executor thread, and only the
                                        // listener call is moved to the UI thread.
                                        final UserData userData = tryDecrypt(result.getCryptoObject());
                                        if (userData != null) {
                                            if (getActivity() != null) {
                                                getActivity().runOnUiThread(() -> listener.onDecryptUserData(userData));
                                            }
                                        } else {
                                            // decryption failed, remove encrypted file
                                            removeCipherFile(getActivity());
                                            // A failed decrypt clears the stored email, ciphertext
                                            // and IV and turns the flag off, so the next encrypt
                                            // run starts from a fresh key.
                                            setEnabled(false);
                                            if (getActivity() != null) {
                                                getActivity().runOnUiThread(() -> listener.onBiometricError(getString(R.string.unableToDecryptCredentials), 0,
                                                    true));
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                                }
                            }

                            // Called for a biometric that was read but not recognised; the prompt
                            // stays open and nothing is reported to the listener.
                            @Override
                            public void onAuthenticationFailed() {
                                super.onAuthenticationFailed();
                            }
                        });
                    // The negative button text is required for a prompt bound to a CryptoObject;
                    // the default cancel string is upper-cased, but a caller-supplied one is used
                    // as is.
                    final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(getArguments().getString(BIOMETRIC_TITLE_KEY, getString(R.string.fingerprintTitle)))
                        .setDescription(getArguments().getString(BIOMETRIC_DESCRIPTION_KEY, getString(R.string.fingerprintTitle)))
                        .setNegativeButtonText(getArguments().getString(BIOMETRIC_NEGATIVE_BUTTON_KEY, getString(R.string.fingerprintCancel).toUpperCase()))
                        .build();

                    try {
                        // generateKey must run before initCipher because initCipher reads the
                        // keyStore field it sets. Both report failure by throwing
                        // RuntimeException, which the catch below handles.
                        generateKey();
                        final Cipher cipher = initCipher();

                        // A null cipher means no AES/CBC/PKCS7 implementation was found; the
                        // fragment cancels, wipes stored credentials and returns without showing a
                        // prompt.
                        if (cipher == null) {
                            if (listener != null) {
                                listener.onCancelBiometric();
                            }
                            removeCipherFile(getActivity());
                            setEnabled(false);
                            return view;
                        }

                        cryptoObject = new BiometricPrompt.CryptoObject(cipher);
                    } catch (final RuntimeException e) {
                        final String message = e.getMessage();
                        Log.e(TAG, message);
                        if (listener != null) {
                            listener.onCancelBiometric();
                        }
                        removeCipherFile(getActivity());
                        setEnabled(false);
                        return view;
                    }

                    boolean isRegistration = false;
                    if (arguments.containsKey(IS_REGISTRATION_KEY)) {
                        isRegistration = arguments.getBoolean(IS_REGISTRATION_KEY);
                    }

                    // Encrypt with registration, or with the popup already hidden, prompts at
                    // once. Encrypt with a visible popup waits for submit, and close cancels.
                    // Decrypt always hides the popup and prompts at once.
                    if (type == ENCRYPT) {
                        if (isRegistration) {
                            binding.popupContainer.setVisibility(View.GONE);
                            // Posting to the current thread's looper defers authenticate until
                            // after onCreateView has returned and the view is in place.
                            new Handler().post(() -> biometricPrompt.authenticate(promptInfo, cryptoObject));
                        } else if (binding.popupContainer.getVisibility() == View.VISIBLE) {
                            binding.close.setOnClickListener(v -> {
                                if (listener != null) {
                                    listener.onCancelBiometric();
                                }
                            });
                            binding.submit.setOnClickListener(v -> new Handler().post(() -> biometricPrompt.authenticate(promptInfo, cryptoObject)));
                        } else if (getActivity() != null) {
                            binding.popupContainer.setVisibility(View.GONE);
                            new Handler().post(() -> biometricPrompt.authenticate(promptInfo, cryptoObject));
                        }
                    } else {
                        binding.popupContainer.setVisibility(View.GONE);
                        new Handler().post(() -> biometricPrompt.authenticate(promptInfo, cryptoObject));
                    }
                }
            }
        }
        // The root view consumes taps so they do not fall through to views beneath the fragment.
        view.setOnClickListener(v -> {
            // Consume click so nothing else receives it
        });
        return view;
    }

    public void setPhone(final boolean phone) {
        this.isPhone = phone;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped here because the view is gone, while the prompt callbacks may still fire; they
        // check binding for null before reading the popup text.
        binding = null;
    }

    /**
     * Set the listener for success/fail notification.
     *
     * @param listener the listener to notify
     */
    public void setBiometricListener(final CAFBiometricPromptListener listener) {
        // Callbacks and onCreateView skip notification when this is null, so it should be set
        // before the fragment view is created.
        this.listener = listener;
    }

    /**
     * Show a dialog alerting user to go to settings to re enable fingerprint
     *
     * @param activity the activity showing the dialog
     * @param message  the dialog title
     * @param listener the listener notified when the dialog is dismissed
     */
    public static void showDisabledDialog(final Activity activity, final String message, final CAFBiometricPromptListener listener) {
        // Acts only when a non-null activity let the credentials be cleared. It disables the flag,
        // then shows a non-cancelable dialog whose only button reports onBiometricFinished(false).
        if (CAFBiometricFragment.removeCipherFile(activity)) {
            CAFBiometricFragment.setEnabled(false);
            activity.runOnUiThread(() -> {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false)
                    .setTitle(message)
                    .setMessage(activity.getString(R.string.fingerprintDisabledGotoSettings))
                    .setPositiveButton(activity.getString(R.string.fingerprintContinueButton),
                        (dialog, which) -> {
                            if (listener != null) {
                                activity.runOnUiThread(() -> listener.onBiometricFinished(false));
                            }
                        });
                builder.create().show();
            });
        }
    }

    /**
     * Creates a symmetric key in the Android Key Store which can only be used after the user has
     * authenticated with their fingerprint. If the user has no fingerprints enrolled, you can still create a key, but will
     * not be able to use it until at least one fingerprint is enrolled.
     */
    private void generateKey() {
        // The existing key is kept only when the alias exists and a ciphertext is stored; for
        // example, after removeCipherFile has cleared "password", a new key is generated under
        // KEY_NAME even though the alias is present.
        boolean generateKey = true;
        // Obtain a reference to the Keystore using the standard Android keystore container identifier ("AndroidKeystore")
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android Keystore must be loaded, with no input stream, before aliases can be
            // queried or keys read.
            keyStore.load(null);
            // if keystore exists with the specified key
            // AND keystore file with encrypted credentials exist
            // we do not have to regenerate the key
            if (keyStore.containsAlias(KEY_NAME) && cipherFileExists(getActivity())) {
                generateKey = false;
            }
        } catch (final Exception e) {
            // A load failure leaves generateKey true, so a new key is attempted anyway.
            Log.e(TAG, "generateKey(): Failed to get instance of KeyStore");
        }
        if (generateKey) {
            try {
                // Provider errors are rethrown unchecked so the catch in onCreateView can cancel
                // and clean up.
                keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            } catch (final NoSuchAlgorithmException | NoSuchProviderException e) {
                throw new RuntimeException("Failed to get KeyGenerator instance", e);
            }

            // AES/CBC with PKCS7 padding and per-use user authentication; the block mode and
            // padding must match the transformation in initCipher, or cipher.init fails with an
            // InvalidKeyException.
            try {
                // Set the alias of the entry in Android KeyStore where the key will appear
                // and the constrains (purposes) in the constructor of the Builder
                keyGenerator.init(
                    new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        // Require the user to authenticate with a fingerprint to authorize every use of the key, in this case, the symmetric key (AES)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
                keyGenerator.generateKey();
            } catch (final InvalidAlgorithmParameterException e) {
                // The failure is reported to the application before being rethrown to
                // onCreateView.
                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to generate key for biometric", e);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Initialize the {@link Cipher} instance with the created key in the {@link CAFBiometricFragment#generateKey()} method.
     *
     * @return the initialized cipher, or {@code null} if no cipher instance could be obtained
     */
    private Cipher initCipher() {
        final Cipher cipher;
        try {
            // Builds "AES/CBC/PKCS7Padding" from the KeyProperties constants, matching the key
            // spec in generateKey.
            final String transformation = KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" +
                KeyProperties.ENCRYPTION_PADDING_PKCS7;
            cipher = Cipher.getInstance(transformation);
        } catch (final NoSuchAlgorithmException | NoSuchPaddingException e) {
            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to initialize Cipher for biometric", e);
            return null;
        }
        if (cipher != null) {
            try {
                // Reloads the keystore field set by generateKey before reading the key under
                // KEY_NAME, which needs no password.
                keyStore.load(null);
                final SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);

                // For encryption no IV is passed, so the cipher picks a random one that
                // storeCipherText later reads with getIV. For decryption that saved IV is decoded
                // and must be supplied to reverse CBC.
                if (type == ENCRYPT) {
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                } else {
                    if (getActivity() != null) {
                        final String ivString = getActivity().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString("encryptionIv", null);
                        final byte[] iv = Base64.decode(ivString, Base64.DEFAULT);
                        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                    }
                }
            } catch (final KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException |
                InvalidAlgorithmParameterException | InvalidKeyException e) {
                // Keystore and init failures are wrapped unchecked; onCreateView catches them and
                // clears the stored credentials.
                throw new RuntimeException("Failed to init Cipher", e);
            }
        } else {
            return null;
        }
        return cipher;
    }

    /**
     * Checks only the "password" entry, so an email written by storeEmail alone does not count as
     * stored credentials; a null context gives false.
     */
    public static boolean cipherFileExists(final Context activity) {
        if (activity != null) {
            final SharedPreferences sharedPreferences = activity.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                return sharedPreferences.contains("password");
            }
        }

        return false;
    }

    /**
     * Try to decrypt the password with the generated key.
     */
    private UserData tryDecrypt(final BiometricPrompt.CryptoObject cryptoObject) {
        // Returns null when there is no activity or cipher, or when doFinal or decoding fails; the
        // success callback treats null as a failed decrypt.
        if (getActivity() != null && cryptoObject != null && cryptoObject.getCipher() != null) {
            final SharedPreferences preferences = getActivity().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            final String username = preferences.getString("email", null);
            // The ciphertext was stored Base64-encoded by tryEncrypt, so it is decoded before
            // decryption.
            final byte[] password = Base64.decode(preferences.getString("password", null), Base64.DEFAULT);

            try {
                // The cipher was initialised in initCipher with the stored IV and unlocked by the
                // prompt; a wrong key or IV usually surfaces here as a BadPaddingException.
                final byte[] passwordBytes = cryptoObject.getCipher().doFinal(password);
                final String decryptPassword = new String(passwordBytes, CHARSET_NAME);
                return new UserData(username, decryptPassword);
            } catch (final BadPaddingException | UnsupportedEncodingException | IllegalBlockSizeException e) {
                Log.e(TAG, "Failed to encrypt the data with the generated key." + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Remove encrypted data file
     *
     * @param activity the context used to access the preferences
     * @return True if the stored credentials were cleared, false otherwise
     */
    public static boolean removeCipherFile(final Context activity) {
        // Clears every entry in the credentials file, including the email, and applies
        // asynchronously. It returns true whenever a non-null context gives back a preferences
        // object.
        if (activity != null) {
            final SharedPreferences sharedPreferences = activity.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                sharedPreferences.edit().clear().apply();
                return true;
            }

            return false;
        }
        return false;
    }

    /**
     * Tries to encrypt the string with the cipher.
     *
     * @param cryptoObject the crypto object holding the cipher
     * @param email        the email entered
     * @param password     the password entered
     * @return {@code true} if encrypted, {@code false} otherwise
     */
    private boolean tryEncrypt(final BiometricPrompt.CryptoObject cryptoObject, final String email, final String password) {
        // Returns false without encrypting when the crypto object or its cipher is missing, and
        // also when doFinal or the string conversion throws.
        if (cryptoObject != null && cryptoObject.getCipher() != null) {
            try {
                // Encrypt Password
                final byte[] encryptedBytes = cryptoObject.getCipher().doFinal(password.getBytes(CHARSET_NAME));
                final String cipherText = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
                // Passes the same cipher on so storeCipherText can read the IV it used; decryption
                // fails without that IV.
                storeCipherText(cryptoObject.getCipher(), email, cipherText);
                return true;
            } catch (final BadPaddingException | IllegalBlockSizeException | UnsupportedEncodingException | IllegalStateException e) {
                Log.e(TAG, "Failed to encrypt the data with the generated key." + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Stores the given encrypted text along with the initialization vector.
     *
     * @param cipher     the cipher used for the encryption
     * @param email      the user name used for the encryption
     * @param cipherText the cipher text to store
     */
    private void storeCipherText(final Cipher cipher, final String email, final String cipherText) {
        // The IV is read from the cipher that just encrypted; for AES-CBC it is one 16-byte block,
        // stored beside the ciphertext for initCipher's decrypt branch.
        final byte[] iv = cipher.getIV();
        if (getActivity() != null) {
            final SharedPreferences.Editor editor = getActivity().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("email", email);
            editor.putString("password", cipherText);
            editor.putString("encryptionIv", Base64.encodeToString(iv, Base64.DEFAULT));
            // Writes all three values in one apply, which commits to memory at once and to disk
            // asynchronously.
            editor.apply();
        }
    }

    /**
     * Stores the email in the credentials preferences.
     *
     * @param email the email to store
     */
    public static void storeEmail(final String email) {
        // Uses the application context so it works without a fragment. Only the email is written,
        // which leaves cipherFileExists false but lets getEmail and isEnabledUser see it.
        final SharedPreferences.Editor editor = CAFApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("email", email);
        editor.apply();
    }

    /**
     * Returns false for a null context; otherwise the result depends only on device hardware and
     * enrolment, not on stored credentials.
     */
    public static boolean isBiometricAvailable(final Context context) {
        if (context == null) {
            return false;
        }
        // Above API 28, a strong biometric is required, since the prompt is bound to a cipher. On
        // older releases fingerprint hardware and at least one enrolled fingerprint are both
        // required.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // Above P means API 29 or later, where canAuthenticate with BIOMETRIC_STRONG must
            // return BIOMETRIC_SUCCESS.
            final BiometricManager biometricManager = BiometricManager.from(context);
            return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
        }

        // On API 28 and below, both detected fingerprint hardware and at least one enrolled
        // fingerprint are needed.
        final FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    public static boolean isEnabled() {
        // An unset cache entry reads as false; otherwise the cached value is cast to Boolean.
        return (AppSettingsManager.INSTANCE.getFromCache(FINGERPRINT_KEY) == null ? false :
            (Boolean) AppSettingsManager.INSTANCE.getFromCache(FINGERPRINT_KEY));
    }

    public static void setEnabled(final boolean enabled) {
        // Only updates the settings cache; the stored credentials are not touched.
        AppSettingsManager.INSTANCE.putInCache(FINGERPRINT_KEY, enabled);
    }

    public static boolean isEnabledUser(final String email) {
        // True only when the flag is on and the stored email matches, ignoring case; for example,
        // a stored "User" matches "user", while a null argument or a missing stored email gives
        // false.
        return email != null && isEnabled() && CAFBiometricFragment.getEmail() != null && CAFBiometricFragment.getEmail().equalsIgnoreCase(email);
    }

    public static String getEmail() {
        // Reads through the application context, so it works even when no fragment is attached.
        final SharedPreferences preferences = CAFApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getString("email", null);
        }
        return null;
    }

    /**
     * Immutable email and password pair; during encryption a null password means the text typed
     * into the popup is used instead.
     */
    public static class UserData {

        private final String email;

        private final String password;

        public UserData(final String email, final String password) {
            this.email = email;
            this.password = password;
        }

        public String getEmail() {
            return email;
        }

        public String getPassword() {
            return password;
        }
    }
}
