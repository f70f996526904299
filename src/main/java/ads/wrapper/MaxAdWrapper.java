/*
 * Subclass of AdWrapper that adds no fields or methods of its own.
 */
package ads.wrapper;

import ads.AdWrapper;

public class MaxAdWrapper extends AdWrapper {

}
