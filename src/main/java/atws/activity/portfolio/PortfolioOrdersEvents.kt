package atws.activity.portfolio

/*
 * One-shot events of PortfolioOrdersViewState. Each emission carries a new instance, so an observer
 * tells it from the previous one; the view model nulls the field once the event is handled.
 */

/** The local search mode was set. */
class IBaseFragment

/** The orders table refreshed: the extra listeners are told. */
class OrderView

/** The filter text changed. */
class DownloadSuccessCallback

/** The sort changed. */
class SortUpdateEvent
