/*
 * Computes MD5 digests of byte arrays and renders them as hex. One variant logs any failure and
 * returns null instead of throwing.
 */
package prg.util.sec;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.bind.DatatypeConverter;

import org.apache.log4j.Logger;

public class ChecksumMD5
{
    private static Logger logger = Logger.getLogger(ChecksumMD5.class);
    
    public static byte[] getByte(byte[] contenido)
   {
    try
    {
      // Any failure is logged and turned into a null result, so callers must check for null.
      return get(contenido);
    }
    catch(IOException e)
    { logger.error("Error inesperado al calcular CHECKSUM MD5",e); }
    catch(NoSuchAlgorithmException e)
    { logger.error("No existe el algoritmo CHECKSUM MD5",e); }
 
       return null;
   }
    
	/**
	 * @param contenido Bytes sobre los que se calcula el checksum
	 * @return Checksum MD5 en bytes
	 * @throws NoSuchAlgorithmException 
	 * @throws IOException 
	 */	
    
    public static byte[] get(byte[] contenido) throws NoSuchAlgorithmException, IOException
      {
     MessageDigest md = MessageDigest.getInstance("MD5");
	     md.update(contenido); 
	     return md.digest();  
    }
    
    public static String printHexBinary(byte[] digest)
    {
     // A 16-byte digest gives 32 uppercase hex characters.
     return DatatypeConverter.printHexBinary(digest).toUpperCase();
    }
}
