package prg.util.cnv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import prg.glz.FrameworkException;

/**
 * find state lives in instance fields, so one instance must not run two searches at the same time.
 */
public class ConvertFile {

    private List<String> lisFileFind;
    private String cExtensionFind;

    /**
     * Lista todos los archivos que cumplen con la extension solicitada
     * 
     * @param cDir
     * @param cExt
     * @return Lista de archivos encontrados donde el nombre va precedido de la ruta relativa a cDir Nota: Los nombres
     *         no tienen slash al inicio
     */
    public String[] find(String cDir, String cExt) {
        lisFileFind = new ArrayList<String>();
        cExtensionFind = cExt;
        findRecursive(cDir);
        String c;
        // Elimino el nombre relativo en la lista de los nombres encontrados
        for (int i = 0; i < lisFileFind.size(); i++) {
            // Paths were built as cDir + "/" + name, so stripping cDir plus one character leaves a
            // relative path. For example, cDir "/web" turns "/web/js/a.js" into "js/a.js".
            c = (lisFileFind.get(i)).substring(cDir.length() + 1);
            lisFileFind.set(i, c);
        }
        Collections.sort(lisFileFind);
        String[] arrFileFind = new String[lisFileFind.size()];
        return lisFileFind.toArray(arrFileFind);
    }

    /**
     * Lista todos los archivos que cumplen con la extension solicitada, excluyendo los que están directamente en cDir
     * 
     * @param cDir
     * @param cExt
     * @return Lista de archivos encontrados donde el nombre va precedido de la ruta relativa a cDir Nota: Los nombres
     *         no tienen slash al inicio
     */
    public String[] findNoRoot(String cDir, String cExt) {
        lisFileFind = new ArrayList<String>();
        cExtensionFind = cExt;
        findRecursive(cDir);
        String c;
        // Elimino el nombre relativo en la lista de los nombres encontrados
        for (int i = lisFileFind.size() - 1; i >= 0; i--) {
            c = (lisFileFind.get(i)).substring(cDir.length() + 1);
            if (c.indexOf('/') < 0) lisFileFind.remove(i);
            else lisFileFind.set(i, c);
        }
        Collections.sort(lisFileFind);
        String[] arrFileFind = new String[lisFileFind.size()];
        return lisFileFind.toArray(arrFileFind);
    }

    /**
     * Matching is a plain suffix test, so a directory whose name ends with the extension is listed
     * too. Every entry is recursed into; plain files stop at the isDirectory check.
     */
    private void findRecursive(String cDir) {
        File f = new File(cDir);
        if (!f.isDirectory()) return;
        String[] lis = f.list();
        for (int i = 0; i < lis.length; i++) {
            if (lis[i].endsWith(cExtensionFind)) lisFileFind.add(cDir + "/" + lis[i]);
            findRecursive(cDir + "/" + lis[i]);
        }
    }

    /**
     * Elimina la extensión a un nombre de archivo
     * 
     * @param fIdArchivo
     * @return
     */
    public static String sinExtension(File fIdArchivo) {
        if (fIdArchivo == null) return null;
        return sinExtension(fIdArchivo.getPath());
    }

    /**
     * Cuts at the last dot, so "foto.tar.gz" becomes "foto.tar". The File overload passes the full
     * path, not just the name.
     */
    public static String sinExtension(String cIdArchivo) {
        if (ConvertString.isEmpty(cIdArchivo)) return cIdArchivo;
        int p = cIdArchivo.lastIndexOf('.');
        if (p < 0) return (cIdArchivo);
        return cIdArchivo.substring(0, p);
    }

    public static String extension(File fIdArchivo) {
        if (fIdArchivo == null) return null;
        return extension(fIdArchivo.getName());
    }

    /**
     * "foto.tar.gz" gives "gz". A name without a dot gives null, and a trailing dot gives "".
     */
    public static String extension(String cIdArchivo) {
        if (ConvertString.isEmpty(cIdArchivo)) return null;
        int p = cIdArchivo.lastIndexOf('.');
        if (p < 0) return null;
        return cIdArchivo.substring(p + 1);
    }

    /**
     * Guarantees a trailing '/' so callers can append a file name directly. A null or empty path
     * gives null.
     */
    public static String fixDir(String cRuta) {
        if (ConvertString.isEmpty(cRuta)) return null;
        if (cRuta.charAt(cRuta.length() - 1) != '/') return cRuta + "/";
        return cRuta;
    }

    /**
     * Errors on close are ignored.
     */
    public static void close(InputStream input) {
        if (input == null) return;
        try {
            input.close();
        } catch (IOException e) {
            ;
        }
    }

    public static String fileToString(String cFileName) throws FrameworkException {
        return fileToString(cFileName, "UTF-8");
    }

    /**
     * The buffer is sized from the file length when the file is opened and filled in 1 KB chunks.
     */
    public static String fileToString(String cFileName, String cCodificacion) throws FrameworkException {
        if (ConvertString.isEmpty(cFileName)) return null;
        File fi = new File(cFileName);
        try (FileInputStream in = new FileInputStream(fi)) {
            byte[] arr = new byte[(int) fi.length()];
            byte x[] = new byte[1024];
            int l, p = 0;
            while ((l = in.read(x)) > 0) {
                System.arraycopy(x, 0, arr, p, l);
                p += l;
            }
            return new String(arr, cCodificacion);
        } catch (FileNotFoundException e) {
            throw new FrameworkException("No se pudo encontrar el archivo " + cFileName, e);
        } catch (IOException e) {
            throw new FrameworkException("Error al tratar de leer el archivo " + cFileName, e);
        }
    }
}
