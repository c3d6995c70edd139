/*
 * Tests that ConvertImage rotates and copies a JPEG while keeping its EXIF ISO tag. It also tests
 * that a TIFF whose metadata cannot be read is still rotated, even though an ImageReadException is
 * raised, and that no copy file is left behind.
 */
package prg.util.cnv;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.constants.TiffConstants;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConvertImageTest {
	@Test
	void giraJpegConservandoExif(@TempDir Path dir) throws Exception {
		File fSinExif = dir.resolve("base.jpg").toFile();
		// Writes a blank 40x20 JPEG without EXIF. It is then rewritten losslessly into foto.jpg
		// with ISO 400.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", fSinExif);
		TiffOutputSet exif = new TiffOutputSet();
		exif.getOrCreateExifDirectory().add(TiffOutputField.create(TiffConstants.EXIF_TAG_ISO, exif.byteOrder, Integer.valueOf(400)));
		File fImg = dir.resolve("foto.jpg").toFile();
		try (OutputStream out = new FileOutputStream(fImg)) {
			new ExifRewriter().updateExifMetadataLossless(fSinExif, out, exif);
		}
		assertEquals(400, ((Number) ConvertImage.getExifTags(fImg).get(TiffConstants.EXIF_TAG_ISO.tag)).intValue());

		// A 90-degree rotation swaps the sides, so 40x20 becomes 20x40.
		ConvertImage.rotate(fImg.getPath(), 90);
		BufferedImage girada = ImageIO.read(fImg);
		assertEquals(20, girada.getWidth());
		assertEquals(40, girada.getHeight());
		assertEquals(400, ((Number) ConvertImage.getExifTags(fImg).get(TiffConstants.EXIF_TAG_ISO.tag)).intValue());
		assertTrue(ConvertImage.getMetadata(fImg).toString().contains("400"));
		// No intermediate "_copia" file may remain after the rotation.
		assertFalse(dir.resolve("foto_copia.jpg").toFile().exists());

		// Copying the file onto itself with another 90 degrees brings the width back to 40 and
		// keeps ISO 400.
		ConvertImage.copy(fImg.getPath(), fImg.getPath(), 90);
		assertEquals(40, ImageIO.read(fImg).getWidth());
		assertEquals(400, ((Number) ConvertImage.getExifTags(fImg).get(TiffConstants.EXIF_TAG_ISO.tag)).intValue());
	}

	@Test
	void giraTiffAunqueNoPuedaCopiarSuMetadata(@TempDir Path dir) throws Exception {
		File fTif = dir.resolve("plano.tif").toFile();
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "tif", fTif);
		// The exception is raised, yet the file is already rotated: its width goes from 40 to 20.
		assertThrows(ImageReadException.class, () -> ConvertImage.rotate(fTif, 90));
		assertEquals(20, ImageIO.read(fTif).getWidth());
		assertFalse(dir.resolve("plano_copia.tif").toFile().exists());
	}
}
