/*
 * Empty abstract base type; it declares no fields or methods.
 */
package app.config;

public abstract class BaseStickerItem {
}
