package qualavik.utils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Contiene alcune funzionalità di uso comune sulle stringhe.
 */
public class StringUtils
{
    /**
     * Restituisce la stringa sorgente con l'iniziale in maiuscolo.
     *
     * @param src La stringa sorgente.
     * @return La stringa destinazione con l'iniziale in maiuscolo.
     */
    public static String toInitialUpperCase(String src)
    {
        // Null and "" are returned unchanged. For example, "roma" becomes "Roma".
        if ( src == null || src.length() == 0 )
            return src;

        String dest = src.substring(0,1);
        dest = dest.toUpperCase();
        dest = new StringBuffer(dest).append(src.substring(1)).toString();
        return dest;
    }

    /**
     * Questo metodo ritorna <code>true</code> se la stringa in input è <code>null</code> oppure è formata
     * esclusivamente da:
     *
     * <ul>
     * <li>lettere</li>
     * <li>cifre</li>
     * <li>caratteri di spaziatura</li>
     * <li>i seguenti caratteri speciali: _ - .</li>
     * </ul>
     *
     * e non contiene la sequenza "--".
     *
     * @param s la stringa da validare
     * @return <code>true</code> se la stringa supera la validazione
     */
    public static boolean isValid(String s)
    {
        // Null counts as valid, so callers have to check for presence separately.
        if ( s == null )
            return true;

        char[] caratteri = s.toCharArray();
        for(int i=0; i<caratteri.length; i++)
        {
            // These checks accept any Unicode letter or digit, so "Città" passes. Whitespace
            // includes tabs and newlines.
            if ( !Character.isLetterOrDigit(caratteri[i]) &&
                  !Character.isWhitespace(caratteri[i]) &&
                  caratteri[i] != '-' &&
                  caratteri[i] != '_' &&
                  caratteri[i] != '.')
                return false;
        }
        // This runs after the per-character loop. "a-b" passes, while "a--b" and "a---b" fail.
        if ( s.indexOf("--") >= 0 )
            return false;
        return true;
    }

    /**
     * Restituisce il contenuto di un file, specificato tramite il suo path, come un array di byte.
     */
    public static byte[] read(String fileName) throws Exception
    {
        FileInputStream fis = new FileInputStream(fileName);
        try
        {
            FileChannel fc = fis.getChannel();
            // The buffer is sized from the file size at the moment the channel is opened.
            byte[] data = new byte[(int)fc.size()];
            ByteBuffer bb = ByteBuffer.wrap(data);
            fc.read(bb);

            return data;
        }
        finally
        {
            // The stream is closed even when reading throws.
            fis.close();
        }
    }

    /**
     * Restituisce il contenuto del file specificato come un array di byte.
     */
    public static byte[] read(File file) throws Exception
    {
        FileInputStream fis = new FileInputStream(file);
        try
        {
            FileChannel fc = fis.getChannel();
            byte[] data = new byte[(int)fc.size()];
            ByteBuffer bb = ByteBuffer.wrap(data);
            fc.read(bb);

            return data;
        }
        finally
        {
            fis.close();
        }
    }

}
