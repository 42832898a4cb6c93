package melneno

/**
 * A stored web app descriptor file as the server is told about it: its name and the version held,
 * null when the stored file is missing or not valid.
 */
data class WebAppFilePayload(val fileName: String, val version: String?)
