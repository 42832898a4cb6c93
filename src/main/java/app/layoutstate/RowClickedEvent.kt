/*
 * Wraps a single read-only message string as a row-click event.
 */
package app.layoutstate

class RowClickedEvent(val msg: String)
