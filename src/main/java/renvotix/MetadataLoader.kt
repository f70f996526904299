/*
 * Rebuilds a Kotlin reflection function from the @Metadata annotation on a function object's
 * class. It decodes the serialized function proto and its string table, wraps the metadata
 * version, and deserializes a function descriptor in the class's context. The descriptor is then
 * wrapped in a function implementation with an empty container.
 */
@file:JvmName("MetadataLoader")

package renvotix

import metadatajvm.JvmMetadataVersion
import metadatajvm.JvmProtoBufUtil
import metadatatypes.TypeTable
import deserialization.MemberDeserializer
import descriptors.SimpleFunctionDescriptor
import stdlib.Function
import kotlin.reflect.KFunction
import reflectinternal.EmptyContainer
import reflectinternal.KFunctionImpl
import reflectinternal.deserializeToDescriptor

fun readMetadata(function: Function<*>): KFunction<*>? {
    // The result is null, rather than an exception, when the class has no @Metadata or its data1
    // array is empty.
    val metadata = function.javaClass.getAnnotation(Metadata::class.java) ?: return null

    val strings = metadata.data1.takeIf(Array<String>::isNotEmpty) ?: return null
    val (nameResolver, proto) = JvmProtoBufUtil.readFunctionDataFrom(strings, metadata.data2)

    val components =
        JvmMetadataVersion(
            metadata.metadataVersion,
            metadata.extraInt.and(8) != 0,
        )
    val context =
        deserializeToDescriptor(
            function.javaClass,
            proto,
            nameResolver,
            TypeTable(proto.typeTable),
            components,
            MemberDeserializer::loadFunction,
        ) as SimpleFunctionDescriptor

    return KFunctionImpl(
        EmptyContainer,
        context,
    )
}
