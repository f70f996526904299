package com.calrolin.common.utils

/** A random Int in [this, until); an empty range gives this. */
fun Int.randomUntil(until: Int): Int = RandomUtils.nextInt(this, until)
