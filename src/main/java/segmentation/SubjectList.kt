package segmentation

import com.google.mlkit.vision.segmentation.subject.Subject
import logging.Logger

/** The subjects a segmentation found. */
object SubjectList {
    @JvmStatic
    fun prepare(subjects: List<Subject>) {
        Logger.log("SubjectList", "subjects = ${subjects.size}, with bitmap = ${subjects.count { it.bitmap != null }}")
    }
}
