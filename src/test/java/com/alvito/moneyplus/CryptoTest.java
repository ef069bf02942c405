/*
 * Checks that CryptoUtils round-trips JSON with non-ASCII text and that input it cannot decrypt
 * yields null.
 */
package com.alvito.moneyplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.alvito.moneyplus.Methods.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    @Test
    public void encryptedJsonDecryptsBackAndHidesItsText() {
        String json = "{\"user_id\":\"7\",\"msg\":\"नमस्ते ₹\"}";
        String sealed = CryptoUtils.encrypt(json);
        // Sealed output must not show the plain field names.
        assertFalse(sealed.contains("user_id"));
        assertEquals(json, CryptoUtils.decrypt(sealed));
    }

    @Test
    public void undecryptableTextGivesNull() {
        // Base64 that is not a valid ciphertext gives null rather than an exception.
        assertNull(CryptoUtils.decrypt("bm90IGNpcGhlcg=="));
    }
}
