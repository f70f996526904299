/*
 * Recognizes interface methods whose signature matches toString(), hashCode() or equals(Object).
 * isObjectMethod checks the containing class and the member kind, then isObjectMethodSignature
 * picks a parameter check by name.
 */
package objectmethods

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClassifierType
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMember
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMethod

fun JavaMember.isObjectMethod(): Boolean {
    // Members of classes, as opposed to interfaces, give false before the name is looked at.
    if (!containingClass.isInterface) return false

    return (this as? JavaMethod)?.isObjectMethodSignature() ?: false
}

private fun JavaMethod.isObjectMethodSignature(): Boolean {
    // For example, hashCode() gives true, while hashCode(int) or a method named clone gives false.
    return when (name.asString()) {
        "toString", "hashCode" -> valueParameters.isEmpty()
        "equals" -> hasObjectParameter()
        else -> false
    }
}

// True when the first parameter is declared as java.lang.Object
private fun JavaMethod.hasObjectParameter(): Boolean {
    // No parameter, or a type that is not a classifier type, counts as not Object.
    val parameter = valueParameters.firstOrNull() ?: return false
    val type = parameter.type as? JavaClassifierType ?: return false
    val classifier = type.classifier

    return classifier is JavaClass && classifier.fqName?.asString() == "java.lang.Object"
}
