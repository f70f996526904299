package com.calrolin.common.data;

import java.io.Serializable;

/**
 * Base of the plain data objects that are parsed from JSON and passed between screens.
 */
public class BaseData implements Serializable {
}
