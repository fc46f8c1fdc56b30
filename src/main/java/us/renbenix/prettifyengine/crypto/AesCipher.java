/*
 * Decrypts Base64 text that was encrypted with AES/CBC/PKCS5Padding and returns it as UTF-8 text.
 * The static helpers derive a key string with KeyDeriver and a fixed salt, then build an instance
 * whose constructor sets up the ciphers. decryptText Base64-decodes the input and passes the bytes
 * to decryptBytes. decrypt returns null on any failure, while decryptPacked lets exceptions
 * propagate to the caller.
 */
package us.renbenix.prettifyengine.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密算法工具类
 */
public class AesCipher {
    /**
     * Both ciphers are set up once in the constructor with the same key and IV; a Cipher holds
     * state, so one instance should not be used from several threads at once.
     */
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    public AesCipher(String secret) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // The key is the UTF-8 bytes of the whole secret and the IV is the UTF-8 bytes of its
        // first half; a 32-character ASCII secret gives a 32-byte AES key and a 16-byte IV, while
        // lengths AES or CBC reject make init throw.
        this(secret.getBytes("utf8"), secret.substring(0, secret.length() / 2).getBytes("utf8"));
    }

    public AesCipher(byte[] secret, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(secret, "AES");
        encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));

        decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
    }

    public static String decrypt(String encryptedText, String passkey) {
        try {
            String origiepasskey = KeyDeriver.derive(passkey, "KEY_SALT_PLACEHOLDER");
            AesCipher aesCipher = new AesCipher(origiepasskey);
            String secret = aesCipher.decryptText(encryptedText.trim());

            return secret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decryptPacked(String withHash) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The first 20 characters are the Base64 form of the passphrase, which is at most 15
        // bytes, and the rest is the ciphertext; input shorter than 20 characters throws
        // StringIndexOutOfBoundsException.
        String secretBase64Hash = withHash.substring(0, 20);
        String secretBase64 = withHash.substring(20);
        byte[] rawSecret = Base64Decoder.decode(secretBase64Hash);
        String secret = ByteText.toText(rawSecret);
        String skey = KeyDeriver.derive(secret, "KEY_SALT_PLACEHOLDER");
        String origiepasskey = skey;
        AesCipher aesCipher = new AesCipher(origiepasskey);
        return aesCipher.decryptText(secretBase64);
    }

    public String decryptText(String encryptedTextBase64) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
        byte[] encryptedBytes = Base64Decoder.decode(encryptedTextBase64);
        byte[] bytes = decryptBytes(encryptedBytes);
        String text = new String(bytes, "UTF8");
        return text;
    }

    public byte[] decryptBytes(byte[] encrypted) throws BadPaddingException, IllegalBlockSizeException {
        // doFinal resets the cipher to its initial IV, so the same instance can decrypt the next
        // message; a wrong key usually surfaces as BadPaddingException.
        byte[] bytes = decryptCipher.doFinal(encrypted);
        return bytes;
    }
}
