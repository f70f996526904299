/*
 * Lists three tool modes: none, lasso and eraser.
 */
package tools;

public enum ToolMode {
    NONE,
    LASSO,
    ERASER,
}
