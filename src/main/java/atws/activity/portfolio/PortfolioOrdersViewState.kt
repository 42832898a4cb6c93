/*
 * Holds the orders view state: two immutable flags, plus nullable event fields that the view model
 * replaces through copy and clears in place.
 */
package atws.activity.portfolio

data class PortfolioOrdersViewState(val localSearchMode: Boolean, val ordersReceived: Boolean,
                                    var localSearchModeSetEvent: IBaseFragment?,
                                    var extraListenerEmitEvent: OrderView?,
                                    var filterTextChangedEvent: DownloadSuccessCallback?,
                                    var updateSortEvent: SortUpdateEvent?)
