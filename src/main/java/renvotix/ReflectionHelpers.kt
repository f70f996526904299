/*
 * Maps Kotlin reflection objects to Java reflection members. The constructor and method come from
 * the member of the internal callable's caller, filtered by Java type. The field comes from the
 * internal property, and the getter and setter reuse javaMethod on the property's accessors. Each
 * returns null when the internal conversion or the member is absent.
 */
@file:JvmName("ReflectionHelpers")

package renvotix

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KType
import kotlin.reflect.javaType as stdlibJavaType
import reflectinternal.KTypeImpl
import reflectinternal.asKCallableImpl
import reflectinternal.asKPropertyImpl

val KFunction<*>.javaConstructor: Constructor<*>?
    get() {
        // A caller member that is not a Constructor falls through to null, as does a function with
        // no caller.
        asKCallableImpl(this)?.caller?.member
            ?.let { member ->
                if (member is Constructor<*>) {
                    return member
                }
            }
        return null
    }
val KProperty<*>.javaField: Field?
    get() {
        return asKPropertyImpl(this)?.javaField
    }
val KProperty<*>.javaGetter: Method?
    get() {
        return getter.javaMethod
    }
val KFunction<*>.javaMethod: Method?
    get() {
        return asKCallableImpl(this)?.caller?.member?.let { member ->
            if (member is Method) {
                member
            } else {
                null
            }
        }
    }
val KMutableProperty<*>.javaSetter: Method?
    get() {
        return setter.javaMethod
    }

@OptIn(ExperimentalStdlibApi::class)
val KType.javaType: Type
    get() {
        // The cast to KTypeImpl throws for any other KType implementation. A null internal
        // javaType falls back to the standard library's conversion.
        return (this as KTypeImpl).javaType ?: this.stdlibJavaType
    }
