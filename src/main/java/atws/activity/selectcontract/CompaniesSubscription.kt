/*
 * Fetches stock companies once per start, caches them as records and hands them to the attached
 * SwapHoldingsActivity. onStart calls loadCompanies, whose callbacks switch to the UI thread to
 * parse the reply and deliver the list. Later calls and activity re-attachment reuse the cache,
 * and onStop drops it so the next start requests again.
 */
package atws.activity.selectcontract

import android.app.Activity
import atws.shared.activity.base.ActivityHolder
import atws.shared.activity.base.BaseSubscription
import atws.shared.app.BaseTwsPlatform
import atws.shared.sectype.ContractId
import atws.shared.sectype.ContractMessageAdapter
import atws.shared.sectype.SecurityType
import cb.Message
import control.AppController
import control.Record
import org.json.JSONObject

class CompaniesSubscription(subKey: BaseSubscription.SubscriptionKey) : ActivityHolder(subKey) {

    /**
     * Null means not loaded yet or request still pending, so calling loadCompanies again before
     * the reply issues another request.
     */
    private var companies: ArrayList<Record>? = null
    private val contractsKey = "contracts"
    private val conidExKey = "conidEx"
    private val symbolKey = "symbol"
    private val descriptionKey = "description"
    private val secTypeKey = "secType"

    override fun onStart() {
        loadCompanies()
    }

    fun loadCompanies() {
        if (companies == null) {
            AppController.getInstance().requestCompanies(object : ContractMessageAdapter.ResultCallback {
                override fun onError(errorMessage: String?) {
                    BaseTwsPlatform.runOnUiThread {
                        (activity() as SwapHoldingsActivity?)?.companiesError()
                        // On error an existing cached list is emptied rather than nulled; if
                        // nothing was cached it stays null and the next load requests again.
                        companies?.clear()
                    }
                }

                override fun onReply(request: JSONObject?, reply: Message?) {
                    val result = reply?.json()
                    BaseTwsPlatform.runOnUiThread {
                        // A fresh list replaces any earlier one; a reply without a contracts array
                        // still delivers an empty list.
                        companies = ArrayList()
                        val contracts = result?.optJSONArray(contractsKey)
                        contracts?.let {
                            for (i in 0 until it.length()) {
                                val contractJO = it.optJSONObject(i)
                                contractJO?.let {
                                    val secType = SecurityType.fromCode(it.optString(secTypeKey))
                                    // Non-stock entries are skipped; stock ones reuse or create
                                    // the shared record for their conidEx, whose symbol and
                                    // description are then overwritten from the reply.
                                    if (secType.isStockType()) {

                                        val record = AppController.getInstance().getOrCreateRecord(ContractId(it.optString(conidExKey)))
                                        record.setSymbol(it.optString(symbolKey))
                                        record.setDescription(it.optString(descriptionKey))

                                        companies!!.add(record)
                                    }
                                }
                            }
                        }
                        (activity() as SwapHoldingsActivity?)?.let {
                            it.companiesReceived(companies!!)
                        }
                    }
                }
            })
        } else {
            (activity() as SwapHoldingsActivity?)?.let {
                it.companiesReceived(companies!!)
            }
        }
    }

    override fun onStop() {
        companies = null
    }

    fun attachActivity(activity: SwapHoldingsActivity?) {
        super.onActivityAttached(activity)
        // Delivers the cache at once on attach; with no cache, delivery waits for the reply
        // callback.
        if (companies != null && activity != null) {
            activity.companiesReceived(companies!!)
        }
    }

    override fun onActivityAttached(activity: Activity?) {
        attachActivity((activity as SwapHoldingsActivity?))
    }
}
