package state

/** The rows a permission list shows. */
data class PermissionState(val items: List<Any>) {
    fun withItems(items: List<Any>) = copy(items = items)
}
