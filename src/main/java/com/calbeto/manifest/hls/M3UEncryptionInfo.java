package com.calbeto.manifest.hls;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigInteger;
import java.util.Objects;

/**
 * Manages the encryption values for a single {@link M3USegment}.
 *
 */
public class M3UEncryptionInfo implements Serializable {

    private String encryptionKeyUrl;
    private String encryptionKeyMethod;
    private String initializationVector;

    /**
     * Public constructor. Does not initialize any properties which need to be set separately.
     */
    public M3UEncryptionInfo() {
    }

    /**
     * Private constructor used in {@link #copy()}. Does the work of copying the fields.
     *
     * @param anInfo The {@link M3UEncryptionInfo} to copy into this {@link M3UEncryptionInfo}.
     */
    private M3UEncryptionInfo(final M3UEncryptionInfo anInfo) {
        // Only references are copied. Strings are immutable, so changing the copy through its
        // setters leaves this instance unchanged.
        this.encryptionKeyUrl = anInfo.encryptionKeyUrl;
        this.encryptionKeyMethod = anInfo.encryptionKeyMethod;
        this.initializationVector = anInfo.initializationVector;
    }

    /**
     * Creates a copy of this encryption info.
     * 
     * @return A new, identical instance of this object.
     */
    public M3UEncryptionInfo copy() {
        return new M3UEncryptionInfo(this);
    }

    /**
     * Url location from which to get the encryption key.
     *
     * @return The url string.
     */
    public String getEncryptionKeyUrl() {
        return encryptionKeyUrl;
    }

    /**
     * Set the url location from which to get the encryption key.
     *
     * @param encryptionKeyUrl The url string.
     */
    public void setEncryptionKeyUrl(final String encryptionKeyUrl) {
        this.encryptionKeyUrl = encryptionKeyUrl;
    }

    /**
     * The encryption Method used for the segment associated with this encryption info. If the method is set and is not
     * {@code NONE}, the {@link #getKeyIV(BigInteger)} method will return the sequence number as the initialization
     * vector.
     *
     * @return The encryption method used for the segment. The value may be any of the values supported by the {@code METHOD} attribute of the #EXT-X-KEY tag.
     *
     * @see #getKeyIV(BigInteger)
     */
    public String getEncryptionKeyMethod() {
        return encryptionKeyMethod;
    }

    /**
     * Set the encryption Method used for the segment associated with this encryption info. If the method is set and is not
     * {@code NONE}, the {@link #getKeyIV(BigInteger)} method will return the sequence number as the IV.
     *
     * @param encryptionMethod The encryption method used for the segment. The value may be any of the values supported by the {@code METHOD} attribute of the #EXT-X-KEY tag.
     *
     * @see #getKeyIV(BigInteger)
     */
    public void setEncryptionKeyMethod(final String encryptionMethod) {
        this.encryptionKeyMethod = encryptionMethod;
    }

    public String getInitializationVector() {
        return initializationVector;
    }

    public void setInitializationVector(final String initializationVector) {
        this.initializationVector = initializationVector;
    }

    /**
     * Gets the initialization vector to be used by the segment associated with this encryption info. If the key method is
     * set and is not {@code NONE}, the sequence number of the segment is used as the IV.
     *
     * @param sequence The sequence number of the segment associated with this encryption info. Needed to
     * create the IV.
     * @return The value of the IV that will be used with the encryption key for the associated segment or null if there is no key.
     * If there is a key, there will be an IV, calculated as a hex string created from the {@link BigInteger} sequence number,
     * {@code format("0x%032X")}, as documented in {@link java.util.Formatter}.
     */
    public String getKeyIV(BigInteger sequence) {
        // Ignores the stored initializationVector. The result depends only on the method and the
        // sequence, while writeOut writes the stored value.
        return getInitializationVector(encryptionKeyMethod, sequence);
    }

    /**
     * Gets the initialization vector to be used by the segment associated with this encryption info. If the key method is
     * set and is not {@code NONE}, this will use the sequence number of the segment as the IV.
     *
     * @param sequence The sequence number of the segment associated with this encryption info. Needed to
     * create the IV.
     * @return The value of the IV that will be used with the encryption key for the associated segment or null if there is no key.
     */
    private static String getInitializationVector(String encryptionMethod, BigInteger sequence) {
        // %032X zero-pads to 32 upper-case hex digits, e.g. sequence 26 gives "0x" followed by 30
        // zeros and "1A".
        return hasKey(encryptionMethod) ? String.format("0x%032X", sequence) : null;
    }

    /**
     * Checks the encryption method to determine if this manifest has an encryption key.
     *
     * @return True if the manifest associated with this variant has been encrypted. False if the encryption method is {@code NONE}
     * or the encryption method is null.
     */
    private static boolean hasKey(String encryptionMethod) {
        // The comparison is case-sensitive, so "none" counts as a key.
        return encryptionMethod != null && !encryptionMethod.equals("NONE");
    }

    /**
     * Write out an {@code #EXT-X-KEY} tag with the {@code METHOD}, {@code URI} and {@code IV} (initialization vector)
     * attributes to the passed {@link Writer}. If the {@link #getEncryptionKeyMethod() encryption method} is null
     * and neither the {@link #getEncryptionKeyUrl() encryption key URL} nor the {@link #getInitializationVector() IV} has been
     * set, no tag will be written.
     *
     * @param writer The {@link Writer} to which to write the {@code #EXT-X-KEY} tag.
     *
     * @throws IOException If Writer throws it.
     */
    public void writeOut(Writer writer) throws IOException {
        // If all the values are null, just return (which means don't write out a #EXT-X-KEY tag)
        if (encryptionKeyMethod == null && encryptionKeyUrl == null && initializationVector == null) {
            return;
        }
        // The newline is written before the tag, not after it. Whatever is written next continues
        // on the same line unless it starts with its own newline.
        writer.write("\n" + M3U8Tag.ext_x_key.getTagText() + ":");
        writer.write("METHOD=" + encryptionKeyMethod);
        // If the URL isn't null, write it out, quoted
        if (this.encryptionKeyUrl != null) {
            // The URL is wrapped in quotes as stored, with no escaping.
            writer.write(",URI=\"" + encryptionKeyUrl + "\"");
        }
        // If there is an IV, write it out
        if (this.initializationVector != null) {
            // The IV is written exactly as stored, unquoted and with no prefix added.
            writer.write(",IV=" + initializationVector);
        }
    }

    /**
     * Indicates whether some other encryption info is "equal to" this one.
     * @param other The encryption info to compare this one to
     * @return True if the objects are equal.
     */
    boolean deepEquals(M3UEncryptionInfo other) {
        // Null fields compare equal to null fields. A null other throws NullPointerException.
        return Objects.equals(this.encryptionKeyUrl, other.encryptionKeyUrl)
            && Objects.equals(this.encryptionKeyMethod, other.encryptionKeyMethod)
            && Objects.equals(this.initializationVector, other.initializationVector);
    }
}
