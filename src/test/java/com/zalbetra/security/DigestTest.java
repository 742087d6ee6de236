/*
 * Checks the digest helpers against known results for abc and for empty input: MD5 and SHA-1 as
 * uppercase hex, and SHA-1 as Base64 ending in a newline.
 */
package com.zalbetra.security;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DigestTest {
    @Test
    public void digestsAreUppercaseHexOrBase64WithNewline() {
        byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Digest.MD5(abc));
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", Digest.SHA1(abc));
        assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=\n", Digest.Base64EncodedSHA1(abc));

        // Empty input still gives a full-length digest, not an empty string.
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", Digest.MD5(new byte[0]));
        assertEquals("DA39A3EE5E6B4B0D3255BFEF95601890AFD80709", Digest.SHA1(new byte[0]));
        assertEquals("2jmj7l5rSw0yVb/vlWAYkK/YBwk=\n", Digest.Base64EncodedSHA1(new byte[0]));
    }
}
