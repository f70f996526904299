/*
 * An empty final class with no fields or methods to read.
 */
package com.calrolin.permission;

public final class R$id {}
