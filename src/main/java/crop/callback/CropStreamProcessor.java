/*
 * Converts an image input stream to a byte array, given the uCrop ImageState, a file path and the
 * CropParameters.
 */
package crop.callback;

import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.ImageState;

import java.io.InputStream;

public interface CropStreamProcessor {

    byte[] process(InputStream inputStream, ImageState imageState, String filePath, CropParameters cropParameters);

}
