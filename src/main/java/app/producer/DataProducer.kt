package app.producer

import app.handler.DataError
import app.handler.DataErrorHandler

/**
 * Handles a [DataError] by returning the data created by [produceNewData].
 */
class DataProducer<T>(
    private val produceNewData: (DataError) -> T
) : DataErrorHandler<T> {

    /**
     * Errors are not propagated here; whatever produceNewData returns becomes the result.
     */
    override suspend fun a(error: DataError): T {
        return produceNewData(error)
    }

}
