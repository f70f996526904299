/*
 * Presents a Java annotation as a source element that has no containing file.
 */
package load.facade

import java.lang.annotation.Annotation
import source.SourceElement
import source.SourceFile

class AnnotationSource(val annotation: Annotation) : SourceElement {
    override fun getContainingFile(): SourceFile = SourceFile.NO_SOURCE_FILE
}
