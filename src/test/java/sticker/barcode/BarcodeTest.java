/*
 * Paints each bar code type the way a label page does and reads the image back with the ZXing
 * decoder. Further tests check the messages of refused entries and the check digits the code
 * computes. A barcode section is copied with Sticker.shallowCopy, given the whole image as its
 * clip area and drawn on a white background. The renderer's BarCodeBase then exposes the validated
 * string and its error.
 */
package sticker.barcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.api.Test;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import sticker.BarCodeBase;
import sticker.BarCodeRenderer;
import sticker.Sticker;

class BarcodeTest {

    /** a barcode section of a label, copied for its page as PageList does, painted into an image */
    private Sticker paint(String type, String data, BufferedImage image) {
        // Texts: the bar code class, alignment, orientation, a TRUE flag and bar width 3.
        String[] texts = { "sticker.barcode." + type, "CENTER", "HORIZONTAL", "TRUE", "3", null };
        ArrayList section = new ArrayList();
        section.add(new Sticker(0, 0, 100, 100, Sticker.BARCODE_TYPE, data, true, -1, texts,
                new int[] { 0, 0, 0, 0 }, null));
        // The copy is painted, not the section itself, following the path a page takes.
        Sticker sticker = (Sticker) Sticker.shallowCopy(section).get(0);
        sticker.setClipArea(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
        Graphics2D g = image.createGraphics();
        // White first: a new RGB image is black, and the decoder needs light spaces between the
        // bars.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        sticker.getPainter().drawContent(g, 1);
        g.dispose();
        return sticker;
    }

    private BarCodeBase barcode(String type, String data) {
        return ((BarCodeRenderer) paint(type, data, new BufferedImage(1400, 300,
                BufferedImage.TYPE_INT_RGB)).getPainter()).getBarCode();
    }

    /**
     * Columns are type, entry, ZXing format, the expected decoded text with its computed check
     * digit, and the expected add-on; an empty add-on cell arrives as null. For EAN13
     * 400638133393, weights 1,3,1,3... give a sum of 89, and (10 - 89 mod 10) mod 10 = 1, hence
     * 4006381333931.
     */
    @ParameterizedTest(name = "{0} {1}")
    @CsvSource({
        "Bookland,        316148410,          EAN_13,   9783161484100,  ",
        "BooklandAddOn2,  978316148410012,    EAN_13,   9783161484100,  12",
        "BooklandAddOn5,  978316148410051299, EAN_13,   9783161484100,  51299",
        "Codabar,         A40156B,            CODABAR,  40156,          ",
        "EAN13,           400638133393,       EAN_13,   4006381333931,  ",
        "EAN13AddOn2,     400638133393112,    EAN_13,   4006381333931,  12",
        "EAN13AddOn5,     400638133393152495, EAN_13,   4006381333931,  52495",
        "EAN8,            5512345,            EAN_8,    55123457,       ",
        "UPCA,            03600029145,        UPC_A,    036000291452,   ",
        "UPCAAddOn2,      0360002914512,      UPC_A,    036000291452,   12",
        "UPCAAddOn5,      0360002914552495,   UPC_A,    036000291452,   52495",
        "UPCE,            0123454,            UPC_E,    01234543,       ",
        "Code128A,        CODE128-A,          CODE_128, CODE128-A,      ",
        "Code128B,        Code128-b!,         CODE_128, Code128-b!,     ",
        "Code128C,        12345678,           CODE_128, 12345678,       ",
        "Code39,          'CODE 39-$/+%.',    CODE_39,  'CODE 39-$/+%.',",
        "Code93,          'CODE-93 $/+%.',    CODE_93,  'CODE-93 $/+%.',",
        "Interleaved2of5, 12345678,           ITF,      12345678,       "
    })
    void paintedBarcodeDecodesToItsData(String type, String data, String format,
            String text, String extension) throws Exception {
        BufferedImage image = new BufferedImage(1400, 300, BufferedImage.TYPE_INT_RGB);
        paint(type, data, image);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // POSSIBLE_FORMATS limits decoding to the expected symbology, so a code that only reads as
        // another type fails the test.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.valueOf(format)));
        Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new BufferedImageLuminanceSource(image))), hints);
        assertEquals(text, result.getText());
        Map metadata = result.getResultMetadata();
        // Plain codes carry no extension, so the metadata is null or lacks the key; either way it
        // compares equal to the null from the empty cell.
        assertEquals(extension, metadata == null ? null
                : metadata.get(ResultMetadataType.UPC_EAN_EXTENSION));
    }

    @Test
    void unsupportedCharacterIsRefused() {
        BarCodeBase code = barcode("Code39", "code39");
        // Code 39 has no lower-case letters, so the entry is refused with error.902.
        assertFalse(code.isBarCodeStringValid());
        assertEquals("error.902", code.getBarcodeErrorMessage());
    }

    @Test
    void wrongLengthIsRefused() {
        // 11 digits is too few for EAN-13, which takes 12 digits, or 13 with the check digit.
        BarCodeBase code = barcode("EAN13", "40063813339");
        assertFalse(code.isBarCodeStringValid());
        assertEquals("error.905", code.getBarcodeErrorMessage());
    }

    /**
     * Add-on entries holding non-digits get the literal message. UPC-E 2123454 starts with number
     * system 2, and UPC-E allows only 0 or 1.
     */
    @ParameterizedTest(name = "{0} {1}")
    @CsvSource({
        "BooklandAddOn2, 316148410+1,    only digits",
        "BooklandAddOn5, 316148410-1234, only digits",
        "UPCE,           2123454,        error.906"
    })
    void entryIsRefusedWithItsErrorCode(String type, String data, String error) {
        BarCodeBase code = barcode(type, data);
        assertFalse(code.isBarCodeStringValid());
        assertEquals(error, code.getBarcodeErrorMessage());
    }

    @Test
    void isbnCheckDigitRunsFromZeroToTen() {
        // ISBN-10 weights run from 10 down to 2; for 030640616 the sum is 132 = 12 x 11, giving
        // check digit 0. The other entry gives 10, the value printed as X.
        assertEquals(0, ((Bookland) barcode("Bookland", "030640616")).getIsbnCheckDigit());
        assertEquals(10, ((Bookland) barcode("Bookland", "080442957")).getIsbnCheckDigit());
    }

    @Test
    void checkDigitIsComputedAndReplacesASuppliedOne() {
        // A supplied 13th digit 9 is dropped, and the computed 1 takes its place.
        assertEquals("4006381333931", barcode("EAN13", "400638133393").getBarCodeString());
        assertEquals("4006381333931", barcode("EAN13", "4006381333939").getBarCodeString());
    }
}
