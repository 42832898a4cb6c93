/*
 * Lists the web app descriptor JSON files kept in shared persistent storage and how each entry's
 * stored text is loaded into its in-memory holder. Reads, saves and versions all go through
 * encryptUserFileName, so for one entry they target the same per-user storage name. The companion
 * walks every entry to build version payloads, load everything, or check that each stored file is
 * non-empty JSON. A version is reported only for a file that parses, so a broken file counts as
 * absent.
 */
package melneno

import atws.shared.persistent.PersistentSettings
import atws.shared.persistent.SharedPersistentStorage
import column.WebAppColumnsDescriptorWrapper
import control.AppController
import org.json.JSONObject
import permissionbar.QuoteInfoPermissionBarLogic
import quoteinfo.QuoteInfoData
import l8.StringUtils
import utils.Logger
import utils.TextUtils2
import utils.UserIdentity

enum class WebAppDescriptorsMetaData(val fileName: String) {
    COLUMNS("columns.json") {
        override fun loadFromPersistence() {
            val columnsDescriptor: String = readFile()
            // readFile returns an empty string on a read failure, so a missing or unreadable file
            // ends up in the error branch and load is skipped.
            if (StringUtils.isNotEmpty(columnsDescriptor)) {
                WebAppColumnsDescriptorWrapper.load(columnsDescriptor)
                // Saved column settings are refreshed only once the auth state has items;
                // otherwise only the wrapper is loaded.
                if (AppController.getInstance().authStateInstance.hasItems()) {
                    PersistentSettings.refreshColumns()
                }
            } else {
                logger.err(".loadFromPersistence Cannot initialize columns wrapper. Content: '$columnsDescriptor'")
            }
        }
    },
    QUOTE_INFO("quote_info.json") {
        override fun loadFromPersistence() {
            val quoteInfoDescriptor: String = readFile()
            if (StringUtils.isNotEmpty(quoteInfoDescriptor)) {
                QuoteInfoData.load(quoteInfoDescriptor)
            } else {
                logger.err(".loadFromPersistence Quote info and permission data cannot be initialized. Content: '$quoteInfoDescriptor'")
            }
        }
    },
    CRYPTO("crypto.json") {
        // Keeps one storage name shared by all users, so 'crypto.json' never gets a user suffix.
        override fun encryptUserFileName(): String {
            // no user id in the file name
            return fileName
        }

        override fun loadFromPersistence() {
            val badgeDescriptor: String = readFile()
            if (StringUtils.isNotEmpty(badgeDescriptor)) {
                QuoteInfoPermissionBarLogic.load(badgeDescriptor)
            } else {
                logger.err(".loadFromPersistence Crypto badge descriptor cannot be initialized. Content: '$badgeDescriptor'")
            }
        }
    },
    WEBAPPS("webapps.json") {
        override fun loadFromPersistence() {
            val webApps: String = readFile()
            if (StringUtils.isNotEmpty(webApps)) {
                RestWebAppCache.load(webApps)
            } else {
                logger.err(".loadFromPersistence webapps descriptors cannot be initialized. Content: '$webApps'")
            }
        }
    },
    QD_SECTIONS("qd_sections.json") {
        override fun loadFromPersistence() {
            val sections: String = readFile()
            if (StringUtils.isNotEmpty(sections)) {
                QdSectionsLoader.load(sections, logger)
            } else {
                logger.err(".loadFromPersistence Webapp CD sections cannot be initialized. Content: '$sections'")
            }
        }
    };

    /**
     * Reads the stored file again on each call; empty content counts as not loaded, and content
     * JSONObject cannot parse as an object is logged and rejected.
     */
    private fun isFileValid(): Boolean {
        val file = readFile()
        if (StringUtils.isEmpty(file)) {
            // supposed that empty file equals to not loaded
            return false
        }
        try {
            JSONObject(file)
        } catch (e: Exception) {
            logger.err(".file in  persistence has wrong format. Original file name: $fileName. Encrypted file name: ${encryptUserFileName()}. Exception: ${e.message}")
            return false
        }
        return true
    }

    /**
     * Files are stored per user when a user id is known, except 'crypto.json'
     */
    open fun encryptUserFileName(): String {
        // Example: 'webapps.json' with a known user id gives 'webapps.json_' followed by
        // TextUtils2.encrypt of that id; with no user id the plain name is used, so content saved
        // with and without a known user lives under different names.
        val userId: String? = UserIdentity.currentUserId()
        return if (userId != null) {
            "${fileName}_${TextUtils2.encrypt(userId)}"
        } else {
            fileName
        }
    }

    /**
     * The stored version is sent only when the stored file is valid
     */
    fun filePayload(): WebAppFilePayload {
        return WebAppFilePayload(
            fileName = fileName,
            version = if (isFileValid()) {
                fileVersion()
            } else {
                null
            }
        )
    }

    fun fileVersion(): String? {
        return SharedPersistentStorage.getInstance().getWebAppFileVersion(encryptUserFileName())
    }

    abstract fun loadFromPersistence()

    fun readFile(): String {
        try {
            // Any storage exception is logged and turned into an empty string, which the loaders
            // and validity checks here treat as not loaded.
            return SharedPersistentStorage.getInstance().readWebAppFile(encryptUserFileName())
        } catch (e: Exception) {
            logger.err(".readFile can't read file from persistence. Original file name: $fileName. Encrypted file name: ${encryptUserFileName()}. Exception: ${e.message}")
            return ""
        }
    }

    /**
     * Writes version and content together under the per-user name, so later fileVersion and
     * readFile calls see the pair.
     */
    fun saveFile(version: String, content: String) {
        SharedPersistentStorage.getInstance().saveWebAppFile(encryptUserFileName(), version, content)
    }

    companion object {
        private val logger = Logger("WebAppDescriptorsMetaData")

        fun findByFileName(fileName: String): WebAppDescriptorsMetaData? {
            // Matches the plain base name, not the per-user storage name; an unknown name gives
            // null.
            return WebAppDescriptorsMetaData.entries.firstOrNull { it.fileName == fileName }
        }

        fun filePayloads(): List<WebAppFilePayload> {
            // Builds one payload per entry in declaration order, five in all, each with a version
            // only when its file is valid.
            return WebAppDescriptorsMetaData.entries
                .fold(mutableListOf<WebAppFilePayload>()) { acc, metaData ->
                    acc.add(metaData.filePayload())
                    acc
                }
                .toList()
        }

        fun loadAll() {
            // Loads entries in declaration order; an empty file only logs an error and does not
            // stop later entries.
            WebAppDescriptorsMetaData.entries.forEach { it.loadFromPersistence() }
        }

        fun allFilesValid(): Boolean {
            // True only if every entry's stored file is non-empty and parses as a JSON object;
            // each file is read from storage.
            return WebAppDescriptorsMetaData.entries
                .all { it.isFileValid() && it.readFile() != "" }
        }
    }
}
