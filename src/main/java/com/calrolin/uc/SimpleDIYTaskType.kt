/*
 * Gson type token for deserializing stored SimpleDIYPublishTask JSON records.
 */
package com.calrolin.uc

import com.google.gson.reflect.TypeToken

internal class SimpleDIYTaskType : TypeToken<SimpleDIYPublishTask>()
