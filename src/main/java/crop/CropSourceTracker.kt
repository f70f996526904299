package crop

/**
 * The request that started the crop now under way: 20001 when the image came from the camera,
 * -1 once a crop result has been read.
 */
object CropSourceTracker {
    var lastRequestCode: Int = -1
}
