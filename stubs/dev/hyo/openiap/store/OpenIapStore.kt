// Stand-in for the billing library's store over its module, with a small catalog of its own as a
// Play Console would hold.
package dev.hyo.openiap.store

import android.app.Activity
import dev.hyo.openiap.*

class OpenIapStore(private val module: OpenIapModule) {
    private var connected = false
    // A fixed list serves as the catalog, whereas the library's store queries Google Play Billing.
    private val catalog = listOf(
        Product("coins_100", "in-app", "100 Coins", "$0.99"),
        Product("remove_ads", "in-app", "Remove Ads", "$2.99"),
        Product("premium_monthly", "subs", "Premium Monthly", "$4.99"),
    )

    // The config is ignored and the connection always succeeds, unlike a Play Billing connection,
    // which can fail.
    fun initConnection(config: InitConnectionConfig): Boolean {
        connected = true
        return true
    }

    fun endConnection() {
        connected = false
    }

    fun fetchProducts(request: ProductRequest): FetchProductsResult {
        check(connected) { "Not connected" }
        val found = catalog.filter { it.id in request.skus }
        return when (request.type) {
            ProductQueryType.InApp -> FetchProductsResultProducts(found.filter { it.type == "in-app" })
            ProductQueryType.Subs -> FetchProductsResultSubscriptions(found.filter { it.type == "subs" })
            ProductQueryType.All -> FetchProductsResultAll(found.map {
                if (it.type == "subs") ProductOrSubscription.ProductSubscriptionItem(it) else ProductOrSubscription.ProductItem(it)
            })
        }
    }

    fun hasActiveSubscriptions(ids: List<String>?): Boolean {
        check(connected) { "Not connected" }
        return module.purchases.any { it.isSubscription && (ids == null || it.productId in ids) }
    }

    fun showInAppMessages(activity: Activity, params: InAppMessageParamsAndroid): InAppMessageResultAndroid {
        check(connected) { "Not connected" }
        val purchase = module.purchases.firstOrNull { it.isSubscription }
            ?.takeIf { params.categories?.contains(InAppMessageCategoryAndroid.Transactional) ?: true }
        return InAppMessageResultAndroid(
            if (purchase == null) InAppMessageResponseCode.NoActionNeeded else InAppMessageResponseCode.SubscriptionStatusUpdated,
            purchase?.purchaseToken,
        )
    }
}
