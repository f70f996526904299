/*
 * Another empty final class; it declares no constants or methods.
 */
package com.calrolin.permission;

public final class R$layout {}
