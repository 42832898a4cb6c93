package scheduling

import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * The base of the app's main-thread coroutine dispatcher: the coroutines library's main dispatcher.
 */
typealias CashQuantityChecker = MainCoroutineDispatcher
