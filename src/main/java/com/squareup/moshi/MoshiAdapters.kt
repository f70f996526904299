/*
 * Gets Moshi's adapter for a Kotlin type. Unless it already handles nulls, it is wrapped as
 * null-safe for nullable types and as non-null otherwise.
 */
package com.squareup.moshi

import json.nullcheck.NonNullAdapter
import json.nullcheck.NullSafeAdapter
import kotlin.reflect.KType
import kotlin.reflect.javaType

@OptIn(ExperimentalStdlibApi::class)
fun Moshi.adapterFor(ktype: KType): JsonAdapter<Any?> {
    var adapter: JsonAdapter<Any?> = adapter(ktype.javaType)
    if (adapter !is NullSafeAdapter && adapter !is NonNullAdapter) {
        adapter = if (ktype.isMarkedNullable) adapter.nullSafe() else adapter.nonNull()
    }
    return adapter
}
