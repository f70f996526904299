/*
 * Computes the JVM erasure of a Kotlin classifier or type. A class erases to itself, and a type
 * parameter erases to its chosen upper bound, resolved recursively through erasureOfType.
 */
@file:JvmName("TypeErasure")

package renvotix

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import reflectinternal.KTypeImpl
import reflectinternal.KotlinReflectionInternalError
import descriptors.ClassDescriptor
import descriptors.ClassKind

fun erasureOf(e: KClassifier): KClass<*> =
    when (e) {
        is KClass<*> ->
            e

        is KTypeParameter -> {
            val upperBounds = e.upperBounds
            // 优先取非接口、非注解的类上界
            val erased =
                upperBounds.firstOrNull { candidate ->
                    val superDescriptor = (candidate as KTypeImpl).type.constructor.declarationDescriptor
                    superDescriptor is ClassDescriptor && superDescriptor.kind != ClassKind.INTERFACE && superDescriptor.kind != ClassKind.ANNOTATION_CLASS
                } ?: upperBounds.firstOrNull()
            // A bound that is itself a type parameter recurses, and a parameter with no bounds
            // erases to Any.
            erased?.let(::erasureOfType) ?: Any::class
        }

        else ->
            throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $e")
    }

fun erasureOfType(type: KType): KClass<*> {
    // A type with no classifier cannot be erased and throws.
    return type.classifier?.let(::erasureOf)
        ?: throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $type")
}
