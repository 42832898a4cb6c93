package utils

/** Adds the value to the set kept under the key, making the set when the key has none. */
fun <K, V> MutableMap<K, MutableSet<V>>.addToSet(key: K, value: V) {
    getOrPut(key) { mutableSetOf() }.add(value)
}

/** Removes the set's values that match; a set left empty is removed with its key. */
fun <K, V> MutableMap<K, MutableSet<V>>.removeFromSet(key: K, predicate: (V) -> Boolean) {
    val set = get(key) ?: return
    set.removeIf(predicate)
    if (set.isEmpty()) {
        remove(key)
    }
}
