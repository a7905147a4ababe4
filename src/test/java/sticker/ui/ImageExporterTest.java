/*
 * Exports an EAN-8 barcode to PNG through ImageExporter with different resolutions, size
 * percentages and height factors. Each file is read back and decoded with ZXing to show it still
 * scans, and then the pixel sizes are compared. The class also checks that height-factor text is
 * parsed under German locale properties, and that Codabar text with an unsupported character
 * reports error code error.902.
 */
package sticker.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import sticker.barcode.Codabar;
import sticker.barcode.EAN8;

class ImageExporterTest
{
	@TempDir
	Path dir;

	/**
	 * The file name carries all three settings, so each call writes its own file. The image must
	 * decode back to the original digits before it is returned.
	 */
	private BufferedImage save(int dpi, int sizePercent, float scale) throws Exception
	{
		ImageExporter exporter = new ImageExporter(new EAN8(), "96385074", new BarcodeFrame(0, ""));
		exporter.setScale(scale);
		assertTrue(exporter.isValid());
		exporter.setDpi(dpi);
		exporter.setSizePercent(sizePercent);
		exporter.setHumanReadable(true);
		File file = dir.resolve("ean8-" + dpi + "-" + sizePercent + "-" + scale + ".png").toFile();
		exporter.writeTo(file);
		assertEquals(file.getAbsolutePath(), exporter.getSavedPath());
		BufferedImage image = ImageIO.read(file);
		String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
			new BufferedImageLuminanceSource(image)))).getText();
		assertEquals("96385074", text);
		return image;
	}

	@Test
	void savedPngDecodesAndFollowsResolutionSizeAndHeightFactor() throws Exception
	{
		BufferedImage normal = save(300, 100, 1f);
		BufferedImage fine = save(600, 100, 1f);
		BufferedImage large = save(300, 200, 1f);
		BufferedImage tall = save(300, 100, 2f);
		// 300 dpi: about the nominal 1.06 x 0.84 inch, plus the trial text band
		assertEquals(318, normal.getWidth(), 10);
		assertEquals(2 * normal.getWidth(), fine.getWidth());
		// Doubling dpi or size percent doubles both dimensions, with height allowed one pixel for
		// rounding.
		assertEquals(2 * normal.getHeight(), fine.getHeight(), 1);
		assertEquals(2 * normal.getWidth(), large.getWidth());
		assertEquals(2 * normal.getHeight(), large.getHeight(), 1);
		assertEquals(normal.getWidth(), tall.getWidth());
		// Factor 2 leaves the width alone and adds one more bar height of 0.84 in times 300 dpi,
		// which is 252 pixels.
		assertEquals(normal.getHeight() + 252, tall.getHeight());
	}

	@Test
	void heightFactorHoldsOnASystemThatGroupsWithADot()
	{
		String language = System.getProperty("user.language"), country = System.getProperty("user.country");
		System.setProperty("user.language", "de");
		System.setProperty("user.country", "DE");
		try
		{
			// the generator passes the spinner's value text, which always has a decimal dot
			assertEquals(0.5f, new BarcodeFrame(0, "").parseScale(Double.valueOf(0.5).toString()));
		}
		finally
		{
			System.setProperty("user.language", language);
			System.setProperty("user.country", country);
		}
	}

	@Test
	void unsupportedCharacterIsReportedAsError902()
	{
		// Codabar allows only A to D as letters, at the start and stop, so the X is rejected.
		ImageExporter exporter = new ImageExporter(new Codabar(), "A12X4B", new BarcodeFrame(0, ""));
		assertFalse(exporter.isValid());
		assertEquals("error.902", exporter.getErrorCode());
	}
}
