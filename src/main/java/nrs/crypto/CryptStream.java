package nrs.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.engines.BlowfishEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Encrypts or decrypted streams of data using {@link BlowfishEngine}. Data may be either a <strong>transformed
 * in memory</strong> or written directly to the {@link OutputStream} specified in the constructor. Data transformed
 * in memory is returned as a byte array.
 * 
 *
 */
public class CryptStream extends OutputStream {
    
    /** Cipher for encyrpt and decrypting data */
    private PaddedBufferedBlockCipher cipher;
    /**
     * Kept so that getKeyDigest can hash the raw key bytes.
     */
    private KeyParameter key;
    private OutputStream output = null;
    private int totalOutput = 0;
    private int totalInput = 0;
    private int outputSize = 0;
    private int lastLength = 0;
    private byte[] buffer;
    private boolean finished = false;
    private ByteArrayOutputStream collected = new ByteArrayOutputStream();
    
    /**
     * Creates a new instance of the blowfish encryption and decryption.
     * @param key The key used for encyrption and decryption.
     * @param forEncryption specifys if encryption or decryption is to take place
     */
    public CryptStream(byte[] key, 
                       boolean forEncryption) {
        cipher = new PaddedBufferedBlockCipher(
                new CBCBlockCipher(
                new BlowfishEngine()));
        
        // keep the key so its digest can be computed later
        this.key = new KeyParameter(key);
        // The direction is fixed here. reset() clears only this object's counters and collected
        // bytes, so bytes buffered by an update that was never finished are still pending in the
        // cipher.
        cipher.init(forEncryption, this.key);
    }
    
    /**
     * Creates a new instance of the blowfish encryption and decryption.
     * @param key The key used for encyrption and decryption.
     * @param forEncryption specifys if encryption or decryption is to take place
     */
    public CryptStream(String key, 
                       boolean forEncryption) {
        // String.getBytes uses the platform default charset, so a non-ASCII key string can give
        // different key bytes on different platforms.
        this(key.getBytes(), forEncryption);
    }
    
    /**
     * Constructor used to create a CryptStream for decrypting data.
     * @param key The key used for encyrption and decryption.
     */
    public CryptStream(String key) {
        // Defaults to decryption.
        this(key.getBytes(), false);
    }
    
    /**
     * Constructor for encrypting or decrypting data. The results of any
     * encyrption and decryption is written directly to the output stream.
     * @param key The key used for encyrption and decryption.
     * @param output The output stream to write data to.
     * @param forEncryption specified if to encyrpt or decrypt data.
     */
    public CryptStream(String key, 
                       OutputStream output, 
                       boolean forEncryption) {
        this(key.getBytes(), forEncryption);

        setOutput(output);
    }
    
    /**
     * Resets the state of the cipher.
     *
     */
    public void reset() {
        outputSize = 0;
        lastLength = 0;
        totalOutput = 0;
        totalInput = 0;
        finished = false;
        collected = new ByteArrayOutputStream();
    }
    
    /**
     * Sets the output stream any encrypted or decrypted data is to be
     * written too.
     * @param output The stream to write transformed data to.
     */
    public void setOutput(OutputStream output) {
        this.output = output;
    }
    
    /**
     * Updates the encryption or decryption of the data.
     * @param data Byte array to transform.
     * @throws CryptoException If there is a problem encrypting or decrypting
     * the data.
     * @throws IOException If there is a problem writing to the OutputStream.
     */
    public void update(byte[] data) throws CryptoException, IOException {
        // Update total output
        outputSize = cipher.getOutputSize(data.length);
        // getOutputSize counts buffered bytes plus the final block. processBytes may return fewer,
        // so only lastLength bytes are passed on. For example, encrypting 10 bytes gives an
        // outputSize of 16 but returns 8, leaving 2 buffered.
        totalOutput += outputSize;
        
        // Create new buffer
        buffer = new byte[outputSize];
        lastLength = cipher.processBytes(data, 0, data.length, buffer, 0);
        // totalInput accumulates the bytes the cipher has emitted, not the bytes it was given.
        totalInput += lastLength;
        
        // If an OutputStream is specified write the buffer
        // otherwise keep it so it can be returned after all
        // data has been processed
        if( output != null) {
            output.write(buffer, 0, lastLength);
        }
        else {
            collected.write(buffer, 0, lastLength);
        }
    }
    
    /**
     * Finishes encyrpting or decrypting. If the {@link #update(byte[])} method is used this
     * method <strong>must be called</strong> once processing of the data has finished.
     * 
     * @throws CryptoException
     * @throws IOException
     */
    public void finish() throws CryptoException, IOException {
        
        // If the finished method has already been called
        // just return
        if( finished ) return;
        
        // the bytes of the last update are already written: only the final block is left
        buffer = new byte[cipher.getOutputSize(0)];
        lastLength = cipher.doFinal(buffer, 0);
        totalInput += lastLength;
        
        // If an OutputStream is specified write the buffer
        // otherwise keep it so it can be returned after all
        // data has been processed
        if( output != null) {
            output.write(buffer, 0, lastLength);
            output.flush();
            // Finishing closes the supplied stream, so nothing more can be written to it through
            // this object.
            output.close();
        }
        else {
            // If the last length is not equal to the buffer size
            // create a new buffer the same size as last length only
            if( lastLength < outputSize ) {
                byte[] newBuffer = new byte[lastLength];

                System.arraycopy(buffer, 0, newBuffer, 0, lastLength);
                buffer = newBuffer;
            }
            collected.write(buffer, 0, lastLength);
        }
        finished = true;
    }
    
    /**
     * This is a <strong>convenience method</strong> which performs the equivlent to a call to {@link #update(byte[])} followed by
     * a call to {@link #finish()}.
     * 
     * @param data The data to transform
     * @return A byte array of the transformed data or zero length array if no data was specified
     * @throws CryptoException If there was a problem encyrpting of decrypting the data.
     * @throws IOException If there was a problem writing to any of the streams
     */
    public synchronized byte[] transform(byte[] data) throws CryptoException, IOException {
        // Null or empty input returns an empty array without touching the cipher, so encrypting
        // nothing yields 0 bytes rather than one padding block.
        if( data == null || data.length == 0 ) {
            return new byte[0];
        }
        
        // reset any internal state
        reset();
        
        // Update the data and finish
        update(data);
        finish();
        
        return collected.toByteArray();
    }
    
    /**
     * Returns an MD5 digest of the key used to encrypt the data.
     * @return The digest bytes.
     */
    public byte[] getKeyDigest() {
        // A new digest is built on each call. MD5 gives 16 bytes.
        MD5Digest digest = new MD5Digest();
        
        digest.update(key.getKey(), 0, key.getKey().length);
        
		byte[] md5 = new byte[digest.getDigestSize()];
		digest.doFinal(md5, 0);
		
		return md5;
    }
    
    /**
     * Transforms the specified bytes.
     * @see java.io.OutputStream#write(byte[])
     */
    public void write(byte[] data) throws IOException {
        try {
            update(data);
        }
        catch(CryptoException e) {
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * Writes <code>len</code> bytes from the specified byte array
     * starting at offset <code>offset</code> to this output stream.
     */
    public void write(byte[] b, int offset, int len) throws IOException {
        try {
            // Copied because update processes the whole array it receives.
            byte[] data = new byte[len];
            System.arraycopy(b, offset, data, 0, len);
            update(data);
        }
        catch(CryptoException e) {
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * 
     * @see java.io.OutputStream#write(int)
     */
    public void write(int b) throws IOException {
        byte[] data = new byte[1];
        data[0] = (byte) b;
        try {
        	update(data);
        }
        catch(CryptoException e) {
        	throw new IOException(e.getMessage());
        }
    }
    
    /**
     * Flushes the underlying {@link OutputStream}; the final block is written by {@link #close()}.
     * @see java.io.OutputStream#flush()
     */
    public void flush() throws IOException {
        // Bytes still held by the cipher are not pushed out here. They are written only by finish
        // or close.
        if( output != null ) {
            output.flush();
        }
    }
    
    /**
     * Finishes the transformation, which closes any underlying {@link OutputStream}.
     * @see java.io.OutputStream#close()
     */
    public void close() throws IOException {
        try {
            // finish returns early if it has already run, so close after transform or a second
            // close writes nothing more.
            finish();
        }
        catch(CryptoException e) {
            throw new IOException(e.getMessage());
        }
        outputSize = 0;
        lastLength = 0;
        totalOutput = 0;
        totalInput = 0;
        // collected is dropped. In-memory use needs reset() first, which creates a new one.
        collected = null;
    }
}
