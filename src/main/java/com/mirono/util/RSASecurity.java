/*
 * Encrypts strings with an RSA public key and decrypts bytes with the matching private key. Both
 * keys are stored as Java-serialized Key objects in two files under Path.APP_STORAGE. encrypt
 * creates the pair on first use, but decrypt only reads the private key file, so calling decrypt
 * before any encrypt or generateKeyPair throws FileNotFoundException. Both key files are read back
 * through KeyInputStream, which rejects any class that is not part of a key.
 */
package com.mirono.util;

import com.mirono.constants.Path;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyRep;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;

public class RSASecurity {
    private static final String ALGORITHM = "RSA";
    private static final int KEYSIZE = 1024;
    /**
     * APP_STORAGE and the file name are joined with no separator inserted; generateKeyPair creates
     * the APP_STORAGE directory before writing to these paths.
     */
    private static String PUBLIC_KEY_FILE = Path.APP_STORAGE + "PublicKey";
    private static String PRIVATE_KEY_FILE = Path.APP_STORAGE + "PrivateKey";

    public static byte[] decrypt(byte[] data) throws Exception {
        Key key = null;

        ObjectInputStream objectInputStream = null;
        try {
            //使用ObjectInputStream对象读取密钥文件中的密钥  
            objectInputStream = new KeyInputStream(new FileInputStream(
                    PRIVATE_KEY_FILE));
            //通过readObject()方法获得密钥  
            key = (Key) objectInputStream.readObject();
        } catch (Exception e) {
            throw e;
        } finally {
            if (objectInputStream != null) {
                objectInputStream.close();
            }
        }
        //初始化Cipher  
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        //设置为解密模式，用cipher对象解密
        cipher.init(Cipher.DECRYPT_MODE, key);
        // doFinal works on a single RSA block, so data too long for a 1024-bit key makes it throw
        // rather than split the input.
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(String dataString) throws Exception {
        //密钥文件已在时沿用，之前的密文仍可解密
        if (!new File(PUBLIC_KEY_FILE).exists() || !new File(PRIVATE_KEY_FILE).exists()) {
            generateKeyPair();
        }
        Key key = null;

        ObjectInputStream objectInputStream = null;
        try {
            //使用ObjectInputStream对象读取密钥文件中的密钥  
            objectInputStream = new KeyInputStream(new FileInputStream(
                    PUBLIC_KEY_FILE));
            //通过readObject()方法获得密钥  
            key = (Key) objectInputStream.readObject();
        } catch (Exception e) {
            throw e;
        } finally {
            if (objectInputStream != null) {
                objectInputStream.close();
            }
        }
        //初始化Cipher  
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        //设置为加密模式，用cipher对象加密 
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // getBytes uses the platform default charset, so whoever turns the bytes from decrypt back
        // into text must use the same charset.
        byte[] data = dataString.getBytes();
        return cipher.doFinal(data);
    }

    public static void generateKeyPair() throws Exception {
        //SecureRandom Security工具包中的工具类，用于生成PublicKey和PrivateKey  
        SecureRandom random = new SecureRandom();
        //初始化密钥对的生成器，使用RSA算法生成密钥  
        KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
        //初始化密钥对，设置密钥长度和要使用的随机数源  
        generator.initialize(KEYSIZE, random);
        generator.initialize(KEYSIZE);
        //获得KeyPair对象，生成密钥对  
        KeyPair keyPair = generator.generateKeyPair();
        //从密钥对中获得密钥Key  
        PublicKey publicKey = keyPair.getPublic();
        PrivateKey privateKey = keyPair.getPrivate();

        ObjectOutputStream pubO = null;
        ObjectOutputStream priO = null;
        // Creates the storage directory if it is absent; without it, the FileOutputStream
        // constructors below fail with FileNotFoundException.
        MyFile.getAppStorageDir();
        try {
            //公钥  
            pubO = new ObjectOutputStream(new FileOutputStream(PUBLIC_KEY_FILE));
            // Both streams are opened before either key is written. If opening the private file
            // fails, the public key file has already been truncated, holds no key, and is closed
            // in finally.
            priO = new ObjectOutputStream(new FileOutputStream(PRIVATE_KEY_FILE));
            //通过writeObject()方法生成密钥文件  
            pubO.writeObject(publicKey);
            priO.writeObject(privateKey);
        } catch (Exception e) {
            throw e;
        } finally {
            if (pubO != null) {
                pubO.close();
            }
            if (priO != null) {
                priO.close();
            }
        }
    }

    /**
     * Reads a key file, resolving only the classes that a serialized key is made of.
     */
    private static class KeyInputStream extends ObjectInputStream {
        KeyInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            // The superclass resolves the class first. The check then admits only key
            // implementations, KeyRep and its Type enum (which standard keys are serialized as),
            // Enum itself, Number subclasses such as BigInteger, and primitive arrays such as
            // encoded key bytes. Any other class throws InvalidClassException, which makes
            // readObject in encrypt or decrypt fail.
            Class<?> c = super.resolveClass(desc);
            if (Key.class.isAssignableFrom(c) || c == KeyRep.class || c == KeyRep.Type.class || c == Enum.class
                    || Number.class.isAssignableFrom(c) || c.isArray() && c.getComponentType().isPrimitive()) {
                return c;
            }
            throw new InvalidClassException(desc.getName(), "not a key");
        }
    }
}
