/*
 * Encrypts and decrypts strings with AES, using a key taken from a seed string, and carries the
 * ciphertext as Base64 text. The seed comes from the constructor or, when that is absent, from
 * configuration. The instance methods pass the stored seed to the static ones, which build the
 * key, cipher and encoding anew on each call.
 */
package prg.util.sec;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AESSymetricCrypto
 {
     /**
      * Seed used by the instance methods; it can be null if neither configuration source defines
      * it.
      */
     private String cSemilla;

     public AESSymetricCrypto()
       {
        this.cSemilla=getSemillaConfig();
       }

     public AESSymetricCrypto(String cSemilla)
      {
       // A null seed falls back to the configured one, the same as the no-argument constructor.
       if(cSemilla==null)
            cSemilla=getSemillaConfig();
       this.cSemilla=cSemilla;
      }

   // La semilla por defecto es glz.cripto.semilla: la propiedad de sistema o, si no está, glz.properties
   private static String getSemillaConfig()
    {
     Properties p= new Properties();
     try(InputStream in=AESSymetricCrypto.class.getResourceAsStream("/glz.properties"))
      {
       if(in!=null)
         p.load(in);
      }
     catch(IOException e) { }
     return System.getProperty("glz.cripto.semilla", p.getProperty("glz.cripto.semilla"));
    }

    public String encripta(String s) throws NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException
     {
        return AESSymetricCrypto.encripta(cSemilla, s);
     }

    public String desencripta(String s) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException
     {
        return AESSymetricCrypto.desencripta(cSemilla, s); 
     }

   // La clave AES son los primeros 16 bytes de la semilla
   private static Key getKey(String cSemilla) throws NoSuchAlgorithmException
    {
     // Bytes come from the platform default charset. A seed shorter than 16 bytes makes
     // SecretKeySpec throw IllegalArgumentException, and bytes after the 16th are ignored.
     return new SecretKeySpec(cSemilla.getBytes(), 0, 16, "AES");
    }

   public static String encripta(String cSemilla,String s) throws NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException 
     {     
        Cipher aes;
        aes = Cipher.getInstance("AES/ECB/PKCS5Padding"); 
        aes.init(Cipher.ENCRYPT_MODE, AESSymetricCrypto.getKey(cSemilla));        
        // PKCS5 padding rounds up to whole 16-byte blocks: the 7-byte "sis2001" becomes 16 bytes,
        // which Base64 turns into 24 characters.
        byte[] encriptado = aes.doFinal(s.getBytes()); 
        byte[] encoded = Base64.encodeBase64(encriptado);
        return new String(encoded);         
     }

    public static String desencripta(String cSemilla,String s) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException
     {
        byte[] decoded = Base64.decodeBase64(s.getBytes());             
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");        
        aes.init(Cipher.DECRYPT_MODE, AESSymetricCrypto.getKey(cSemilla)); 
        byte[] desencriptado = aes.doFinal(decoded); 
        // Bytes are turned back into text with the default charset, mirroring how encripta read
        // them.
        return new String(desencriptado);
     }
    /**
     * Round-trips a sample text through both instance methods and prints each result, then tries
     * to decrypt a literal string.
     */
    public static void main(String args[]) throws Exception
      {
       AESSymetricCrypto cryp= new AESSymetricCrypto("CHANGE_ME_SEED_KEY_03_0123456789");
       String texto="sis2001";
       String e= cryp.encripta(texto);
       System.out.println(e);
       String d= cryp.desencripta(e);
       System.out.println(d);
      d= cryp.desencripta("sis2001=");
      System.out.println(d);


      }
}
