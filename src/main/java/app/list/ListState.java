/*
 * Display modes of the pack list, chosen by StateResolver.
 */
package app.list;

enum ListState {
    NEED_CONNECT,
    LOADING,
    EMPTY,
    CONTENT
}
