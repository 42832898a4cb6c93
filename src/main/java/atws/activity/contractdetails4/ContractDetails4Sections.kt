/*
 * Works out which web sections a contract details tab shows, and in what order. The record
 * supplies the allowed section ids for a tab as a comma-separated list. The user's saved choices
 * are read from UserPersistentStorage as comma-separated entries parsed into (id, enabled) pairs.
 * getVisibleSections combines the two, and joinVisibleSections turns the result back into one
 * comma-separated string.
 */
package atws.activity.contractdetails4

import atws.shared.persistent.UserPersistentStorage

import control.Record
import atws.shared.sectype.SecurityType

object ContractDetails4Sections {

    @JvmStatic
    fun getRecordSectionList(record: Record, id: String): List<String> = record.getSectionMap()?.get(id)?.split(",") ?: emptyList()

    @JvmStatic
    fun loadTabPairs(tabId: String): List<Pair<String, Boolean>> {
        val sections = ArrayList<Pair<String, Boolean>>()
        val persistentStorage = UserPersistentStorage.getInstanceOrNull()
        if (persistentStorage != null) {
            val sectionsString = persistentStorage.getWebSections(tabId)
            if (sectionsString != null) {
                val sectionsSplit = sectionsString.split(",")
                for (string in sectionsSplit) {
                    // Entries for which PhoneCallback.parse returns null are skipped.
                    val pair = PhoneCallback.parse(string)
                    pair?.let { sections.add(it) }
                }
            }
        }
        return sections
    }

    @JvmStatic
    fun getVisibleSections(record: Record, id: String): List<String> {
        val resultedSections = ArrayList<String>()
        val initialSections = getRecordSectionList(record, id)
        // toMap keeps the saved order. For a repeated id the later flag wins, but the id stays at
        // its first position.
        val finalSections = loadTabPairs(id).toMap()
        // With no saved choices, the record's list is used as it is. Otherwise the saved order
        // rules, and only ids that are enabled and allowed by the record are kept. For a record
        // list "a,b,c" and saved c:true, a:false, b:true, the result is [c, b].
        if (finalSections.isEmpty()) {
            resultedSections.addAll(initialSections)
        } else {
            for (item in finalSections) {
                if (item.value && initialSections.contains(item.key)) {
                    resultedSections.add(item.key)
                }
            }
        }
        // Crypto records always end up with "profile", appended last if it is not already there.
        if (!resultedSections.contains("profile") && SecurityType.isCryptoType(record.secType)) {
            resultedSections.add("profile")
        }
        return resultedSections
    }

    @JvmStatic
    fun joinVisibleSections(record: Record, sectionId: String): String {
        val sections = getVisibleSections(record, sectionId)
        var joined = ""
        var i = 0
        while (i < sections.size) {
            joined += sections[i] + ","
            i++
        }
        // Removes the trailing comma. For [a, b], "a,b," becomes "a,b". A lone "," from a single
        // empty id is kept.
        if (joined.length > 1 && joined.endsWith(",")) {
            joined = joined.substring(0, joined.length - 1)
        }
        return joined
    }
}
