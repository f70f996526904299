/*
 * Reports whether all the Java reflection members behind a Kotlin callable are accessible.
 * Depending on the kind of callable, it checks the field, getter, setter, method, default-argument
 * caller member or constructor. A Java member that is absent counts as accessible, since each
 * check falls back to true, and an unknown kind of callable throws.
 */
@file:JvmName("CallableAccessibility")

package renvotix

import java.lang.reflect.AccessibleObject
import kotlin.reflect.KCallable
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import reflectinternal.asKCallableImpl

val KCallable<*>.isAccessible: Boolean
    get() {
        // KMutableProperty is tested before KProperty because every mutable property is also a
        // KProperty. In the reverse order, the setter would never be checked.
        return when (this) {
            is KMutableProperty<*> -> {
                javaField?.isAccessible ?: true &&
                    javaGetter?.isAccessible ?: true &&
                    javaSetter?.isAccessible ?: true
            }

            is KProperty<*> -> {
                javaField?.isAccessible ?: true &&
                    javaGetter?.isAccessible ?: true
            }

            is KProperty.Getter<*> -> {
                property.javaField?.isAccessible ?: true &&
                    javaMethod?.isAccessible ?: true
            }

            is KMutableProperty.Setter<*> -> {
                property.javaField?.isAccessible ?: true &&
                    javaMethod?.isAccessible ?: true
            }

            is KFunction<*> -> {
                javaMethod?.isAccessible ?: true &&
                    (asKCallableImpl(this)?.defaultCaller?.member as? AccessibleObject)?.isAccessible ?: true &&
                    javaConstructor?.isAccessible ?: true
            }

            else -> {
                throw UnsupportedOperationException("Unknown callable: $this (${this.javaClass})")
            }
        }
    }
