/*
 * Exposes public entry points for the serializers of built-in Kotlin types, most of them
 * forwarding to an internal kotlinx.serialization implementation. Primitives, String, Duration and
 * the unsigned types gain a serializer() extension on their companion, and primitive and unsigned
 * arrays get no-argument factory functions. Generic containers (reference arrays, lists, maps, map
 * entries, Pair, Triple) take serializers for their parts and build a new serializer on each call.
 * nullable() adapts a non-null serializer so that it accepts null.
 */
package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.BooleanArraySerializer
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.ByteArraySerializer
import kotlinx.serialization.internal.ByteSerializer
import kotlinx.serialization.internal.CharArraySerializer
import kotlinx.serialization.internal.CharSerializer
import kotlinx.serialization.internal.DoubleArraySerializer
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.DurationSerializer
import kotlinx.serialization.internal.FloatArraySerializer
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.IntArraySerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LinkedHashMapSerializer
import kotlinx.serialization.internal.LongArraySerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.NullableSerializer
import kotlinx.serialization.internal.ReferenceArraySerializer
import kotlinx.serialization.internal.ShortArraySerializer
import kotlinx.serialization.internal.ShortSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.UByteArraySerializer
import kotlinx.serialization.internal.UByteSerializer
import kotlinx.serialization.internal.UIntArraySerializer
import kotlinx.serialization.internal.UIntSerializer
import kotlinx.serialization.internal.ULongArraySerializer
import kotlinx.serialization.internal.ULongSerializer
import kotlinx.serialization.internal.UShortArraySerializer
import kotlinx.serialization.internal.UShortSerializer
import kotlinx.serialization.internal.UnitSerializer
import kotlin.reflect.KClass
import kotlin.time.Duration

/**
 * Each companion serializer() returns an existing serializer without building one, so repeated
 * calls give the same value; for example Int.serializer() returns IntSerializer.
 */
public fun Boolean.Companion.serializer(): KSerializer<Boolean> = BooleanSerializer

public fun Byte.Companion.serializer(): KSerializer<Byte> = ByteSerializer

public fun Char.Companion.serializer(): KSerializer<Char> = CharSerializer

public fun Double.Companion.serializer(): KSerializer<Double> = DoubleSerializer

public fun Float.Companion.serializer(): KSerializer<Float> = FloatSerializer

public fun Int.Companion.serializer(): KSerializer<Int> = IntSerializer

public fun Long.Companion.serializer(): KSerializer<Long> = LongSerializer

public fun Short.Companion.serializer(): KSerializer<Short> = ShortSerializer

public fun String.Companion.serializer(): KSerializer<String> = StringSerializer

public fun Duration.Companion.serializer(): KSerializer<Duration> = DurationSerializer


/**
 * Returns a serializer of a reference array of elements of [kClass] with the given [elementSerializer].
 */
public fun <T : Any, E : T?> ArraySerializer(kClass: KClass<T>, elementSerializer: KSerializer<E>): KSerializer<Array<E>> {
    // The element class is needed because a JVM reference array cannot be created from the erased
    // E alone. E may be nullable, so Array<String?> uses String::class with a nullable element
    // serializer.
    return ReferenceArraySerializer(kClass, elementSerializer)
}

/**
 * The body names the imported object, not this function, because a bare name without parentheses
 * resolves to the object; the same holds for each array factory below.
 */
public fun ByteArraySerializer(): KSerializer<ByteArray> = ByteArraySerializer

public fun BooleanArraySerializer(): KSerializer<BooleanArray> = BooleanArraySerializer

public fun CharArraySerializer(): KSerializer<CharArray> = CharArraySerializer

public fun DoubleArraySerializer(): KSerializer<DoubleArray> = DoubleArraySerializer

public fun FloatArraySerializer(): KSerializer<FloatArray> = FloatArraySerializer

/**
 * IntArray has its own serializer, unlike Array<Int>, which would go through ArraySerializer with
 * Int.serializer() as the element serializer.
 */
public fun IntArraySerializer(): KSerializer<IntArray> = IntArraySerializer

/**
 * Returns a serializer of [list][List] of elements with the given [elementSerializer].
 */
public fun <E> ListSerializer(elementSerializer: KSerializer<E>): KSerializer<List<E>> = ArrayListSerializer(elementSerializer)

public fun LongArraySerializer(): KSerializer<LongArray> = LongArraySerializer

/**
 * Returns a serializer of [map][Map] with the given [keySerializer] and [valueSerializer].
 */
public fun <K, V> MapSerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): KSerializer<Map<K, V>> =
    LinkedHashMapSerializer(keySerializer, valueSerializer)

/**
 * Returns a serializer of [map entries][Map.Entry] with the given [keySerializer] and [valueSerializer].
 */
public fun <K, V> MapEntrySerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): KSerializer<Map.Entry<K, V>> =
    kotlinx.serialization.internal.MapEntrySerializer(keySerializer, valueSerializer)

/**
 * Returns a serializer of [Pair] instances with the given [keySerializer] and [valueSerializer].
 */
public fun <K, V> PairSerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): KSerializer<Pair<K, V>> =
    kotlinx.serialization.internal.PairSerializer(keySerializer, valueSerializer)

public fun ShortArraySerializer(): KSerializer<ShortArray> = ShortArraySerializer


/**
 * Returns a serializer of [Triple] instances with the given [aSerializer], [bSerializer] and [cSerializer].
 */
public fun <A, B, C> TripleSerializer(
    aSerializer: KSerializer<A>,
    bSerializer: KSerializer<B>,
    cSerializer: KSerializer<C>
): KSerializer<Triple<A, B, C>> =
    kotlinx.serialization.internal.TripleSerializer(aSerializer, bSerializer, cSerializer)


/**
 * Returns the serializer of [Unit].
 */
public fun Unit.serializer(): KSerializer<Unit> = UnitSerializer

/**
 * UByte, UShort, UInt and ULong each get their own serializer rather than the signed one of the
 * same width.
 */
public fun UByte.Companion.serializer(): KSerializer<UByte> = UByteSerializer

public fun UShort.Companion.serializer(): KSerializer<UShort> = UShortSerializer

public fun ULong.Companion.serializer(): KSerializer<ULong> = ULongSerializer

/**
 * Returns this serializer if its descriptor is already nullable, otherwise wraps it into a nullable one.
 */
public fun <T : Any> KSerializer<T>.nullable(): KSerializer<T?> {
    // A descriptor that already reports nullable means this serializer handles null itself, so it
    // is returned as is; StringSerializer, whose descriptor is not nullable, gets wrapped instead.
    if (descriptor.isNullable) {
        // The cast changes only the static type, so it cannot fail at runtime because of erasure.
        @Suppress("UNCHECKED_CAST")
        return this as KSerializer<T?>
    }
    // Each call here builds a new NullableSerializer around this serializer.
    return NullableSerializer(this)
}

public fun UInt.Companion.serializer(): KSerializer<UInt> = UIntSerializer

/**
 * The unsigned array factories follow the primitive array pattern, each returning one existing
 * serializer.
 */
public fun UIntArraySerializer(): KSerializer<UIntArray> = UIntArraySerializer

public fun ULongArraySerializer(): KSerializer<ULongArray> = ULongArraySerializer

public fun UShortArraySerializer(): KSerializer<UShortArray> = UShortArraySerializer

public fun UByteArraySerializer(): KSerializer<UByteArray> = UByteArraySerializer
