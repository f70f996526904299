/*
 * Sends a barcode encode request to a writer for the requested format and returns that writer's
 * BitMatrix unchanged. Each call builds a fresh writer, so no state is shared between calls.
 */
package barcode.encode;

import linear.Code128Writer;
import linear.Code39Writer;
import linear.Code93Writer;
import linear.CodaBarWriter;
import linear.EAN13Writer;
import linear.EAN8Writer;
import linear.ITFWriter;
import linear.UPCAWriter;
import linear.UPCEWriter;
import pdf417.PDF417Writer;
import qrcode.QRCodeWriter;
import datamatrix.DataMatrixWriter;
import aztec.AztecWriter;
import common.BitMatrix;

import java.util.Map;

public final class MultiFormatWriter implements Writer {

    /**
     * 这个方法实现了 MultiFormatWriter 的核心功能：根据不同的 BarcodeFormat 选择不同的 Writer 实现来生成 BitMatrix。
     * 例如，如果 BarcodeFormat 为 BarcodeFormat.QR_CODE，这个方法就会创建一个 QRCodeWriter 对象，并调用它的 encode() 方法生成 QR Code 的 BitMatrix。
     * 因此，调用 MultiFormatWriter.encode() 方法时，它就会根据不同的编码格式来选择不同的 Writer 实现来生成 BitMatrix。
     * */
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException {
        // Declared final and assigned in every case branch, while the default branch throws, so
        // the compiler can prove writer is set before use.
        final Writer writer;

        // A null format makes this switch throw a NullPointerException before any writer is
        // chosen.
        switch (format) {
            case EAN_8:
                writer = new EAN8Writer();
                break;

            case UPC_E:
                writer = new UPCEWriter();
                break;

            case EAN_13:
                writer = new EAN13Writer();
                break;

            case UPC_A:
                writer = new UPCAWriter();
                break;

            case QR_CODE:
                writer = new QRCodeWriter();
                break;

            case CODE_39:
                writer = new Code39Writer();
                break;

            case CODE_93:
                writer = new Code93Writer();
                break;

            case CODE_128:
                writer = new Code128Writer();
                break;

            case ITF:
                writer = new ITFWriter();
                break;

            case PDF_417:
                writer = new PDF417Writer();
                break;
            case CODABAR:
                writer = new CodaBarWriter();
                break;
            case DATA_MATRIX:
                writer = new DataMatrixWriter();
                break;
            case AZTEC:
                writer = new AztecWriter();
                break;

            // Any BarcodeFormat constant without a case above ends here, raising
            // IllegalArgumentException, which is unchecked, rather than the declared
            // WriterException.
            default:
                throw new IllegalArgumentException(
                        "No encoder available for format " + format);
        }

        // All five arguments are forwarded as given, with no checks here on contents, dimensions
        // or hints, so any validation is left to the chosen writer.
        return writer.encode(contents, format, width, height, hints);
    }
}
