/*
 * Hashes a byte array with a named MessageDigest algorithm and returns the digest as uppercase hex
 * (MD5, SHA-1) or as Base64 (SHA-1). The public methods only choose the algorithm name. Each
 * helper gets a fresh MessageDigest per call, so no state is shared, and logs then returns an
 * empty string when the algorithm is unavailable.
 */
package com.zalbetra.security;

import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digest
{
    public final static String TAG = "com.zalbetra.Digest";

    /**
     * Emits two uppercase hex digits per byte, so a 20-byte SHA-1 digest becomes 40 characters. A
     * negative byte such as -1 is formatted as unsigned "FF".
     */
    private static String ToHashString(byte[] digest)
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest)
        {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }


    private static String GetDigest(String algorithm, byte[] data)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(data);
            byte[] digest = md.digest();
            return ToHashString(digest);
        } catch (NoSuchAlgorithmException e)
        {
            Log.e(TAG, e.toString());
        }
        return "";
    }

    private static String GetBase64EncodedDigest(String algorithm, byte[] data)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(data);
            byte[] digest = md.digest();
            // Base64.DEFAULT appends a trailing newline, so callers comparing against unwrapped
            // text must trim it.
            return Base64.encodeToString(digest, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e)
        {
            Log.e(TAG, e.toString());
        }
        return "";
    }

    public static String MD5(byte[] data)
    {
        return GetDigest("MD5", data);
    }

    public static String SHA1(byte[] data)
    {
        return GetDigest("SHA-1", data);
    }

    public static String Base64EncodedSHA1(byte[] data)
    {
        return GetBase64EncodedDigest("SHA-1", data);
    }

}
