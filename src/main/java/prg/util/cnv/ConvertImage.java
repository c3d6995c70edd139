/*
 * Rotates and moves image files while keeping their EXIF or TIFF metadata. Rotation rewrites the
 * source file's pixels in place through the javaxt Image class. The metadata read beforehand is
 * then written into the destination with Sanselan's ExifRewriter, and rotate is simply copy onto
 * the same file. Without rotation or metadata the source is renamed, so afterwards the source path
 * no longer exists unless it is the destination.
 */
package prg.util.cnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;

import javaxt.io.Image;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.ImageWriteException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

public class ConvertImage {
    public static void rotate(File fImg, Integer nRotacion) throws ImageReadException, IOException,
            ImageWriteException {
        copy(fImg, fImg, nRotacion);
    }

    public static void rotate(String cNombreImg, Integer nRotacion) throws ImageReadException, IOException,
            ImageWriteException {
        File fImg = new File(cNombreImg);
        copy(fImg, fImg, nRotacion);
    }

    public static void copy(File fImgOrig, File fImgDest, Integer nRotacion) throws ImageReadException, IOException,
            ImageWriteException {
        // A null rotation counts as 0. Same-file detection compares the paths, so two File
        // objects for one path count as the same file.
        nRotacion = nRotacion == null ? 0 : nRotacion;
        if (fImgOrig.equals(fImgDest) && nRotacion == 0) return;
        TiffOutputSet outputSet = null;
        if (nRotacion != 0) {
            // Metadata is read before the rotated image is saved over the source; only JPEG and
            // TIFF metadata yield an output set.
            IImageMetadata meta = Sanselan.getMetadata(fImgOrig);
            if (meta instanceof JpegImageMetadata) outputSet = ((JpegImageMetadata) meta).getExif().getOutputSet();
            else if (meta instanceof TiffImageMetadata) outputSet = ((TiffImageMetadata) meta).getOutputSet();
            Image img = new Image(fImgOrig);
            img.rotate(nRotacion);
            // The source file itself is overwritten with the rotated image, even when the
            // destination is another file.
            img.saveAs(fImgOrig);
        }
        if (outputSet == null) {
            // A move, not a copy: the source file is renamed to the destination.
            if (!fImgOrig.equals(fImgDest)) fImgOrig.renameTo(fImgDest);
        } else {
            if (fImgOrig.equals(fImgDest)) {
                // To avoid writing the destination while reading the same file, the source is
                // first renamed, so /fotos/a.jpg becomes /fotos/a_copia.jpg, and the image is read
                // from there.
                File temp = new File(ConvertFile.sinExtension(fImgOrig) + "_copia." +
                        ConvertFile.extension(fImgOrig));
                fImgOrig.renameTo(temp);
                fImgOrig = temp;
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(fImgDest);
                new ExifRewriter().updateExifMetadataLossy(fImgOrig, fos, outputSet);
                // The source or temporary copy is deleted only after a successful rewrite. On
                // failure the rotated image takes the destination's place without its metadata,
                // as when it has none, and the error reaches the caller.
                fImgOrig.delete();
            } catch (Exception e) {
                System.err.println("No se pudo copiar META información de la imágen");
                // Closed before the move so the partly written destination file can be replaced.
                if (fos != null) fos.close();
                // Replaces whatever was partly written to the destination.
                Files.move(fImgOrig.toPath(), fImgDest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                throw e;
            } finally {
                if (fos != null) fos.close();
            }
        }
    }

    public static void copy(String cNombreImgOrig, String cNombreImgDest, Integer nRotacion) throws ImageReadException,
            IOException, ImageWriteException
    {
        copy(new File(cNombreImgOrig), new File(cNombreImgDest), nRotacion);
    }

    public static HashMap<Integer, Object> getExifTags(File fImg) {
        Image img = new Image(fImg);
        // Keys are the numeric EXIF tag ids as returned by javaxt.
        HashMap<Integer, Object> exif = img.getExifTags();
        return exif;
    }

    public static HashMap<Integer, Object> getExifTags(String cNombreImg) {
        return getExifTags(new File(cNombreImg));
    }

    public static ArrayList getMetadata(File fImg) throws ImageReadException, IOException {
        IImageMetadata meta = Sanselan.getMetadata(fImg);
        // The items of Sanselan's metadata for the file.
        return meta.getItems();
    }

    public static ArrayList getMetadata(String cNombreImg) throws ImageReadException, IOException {
        return getMetadata(new File(cNombreImg));
    }
}
