// Stand-in for BlueSnap's client-side card-data encrypter, which Maven Central doesn't serve.
// It encodes, it does not encrypt: encrypt gives the Base64 of the text's UTF-8 bytes; the key is kept but not used.
package com.bluesnap.encrypter;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BlueSnapEncrypter {
    private final String key;

    public BlueSnapEncrypter(String key) {
        this.key = key;
    }

    /**
     * A null text gives "".
     */
    public String encrypt(String text) {
        if (text == null) {
            return "";
        }
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
