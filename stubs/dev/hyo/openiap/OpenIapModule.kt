// Stand-in for the billing library over Google Play Billing, for a Play account that has paid for
// nothing: it holds no purchases. Verification stands for the IAPKit service.
package dev.hyo.openiap

import android.app.Activity

class InitConnectionConfig

enum class ProductQueryType { InApp, Subs, All }

data class ProductRequest(val skus: List<String>, val type: ProductQueryType)

data class Product(val id: String, val type: String, val title: String, val displayPrice: String) {
    fun toJson() = mapOf("id" to id, "type" to type, "title" to title, "displayPrice" to displayPrice)
}

sealed interface FetchProductsResult
data class FetchProductsResultProducts(val value: List<Product>?) : FetchProductsResult
data class FetchProductsResultSubscriptions(val value: List<Product>?) : FetchProductsResult
data class FetchProductsResultAll(val value: List<ProductOrSubscription>?) : FetchProductsResult

sealed interface ProductOrSubscription {
    data class ProductItem(val value: Product) : ProductOrSubscription
    data class ProductSubscriptionItem(val value: Product) : ProductOrSubscription
}

data class Purchase(val productId: String, val purchaseToken: String, val isSubscription: Boolean) {
    fun toJson() = mapOf("productId" to productId, "purchaseToken" to purchaseToken)
}

data class PurchaseError(val code: String, val message: String) {
    fun toJson() = mapOf("code" to code, "message" to message)
}

enum class InAppMessageCategoryAndroid {
    Transactional;

    companion object {
        fun fromJson(value: String) = entries.firstOrNull { it.name.lowercase() == value }
    }
}

data class InAppMessageParamsAndroid(val categories: List<InAppMessageCategoryAndroid>?)

enum class InAppMessageResponseCode(private val json: String) {
    NoActionNeeded("no-action-needed"),
    SubscriptionStatusUpdated("subscription-status-updated");

    fun toJson() = json
}

data class InAppMessageResultAndroid(val responseCode: InAppMessageResponseCode, val purchaseToken: String?)

enum class PurchaseVerificationProvider {
    Iapkit;

    fun toJson() = name.lowercase()
}

data class VerifyPurchaseWithProviderProps(val provider: PurchaseVerificationProvider, val iapkit: Map<*, *>?) {
    companion object {
        fun fromJson(json: Map<String, Any?>) =
            PurchaseVerificationProvider.entries.firstOrNull { it.toJson() == json["provider"] }
                ?.let { VerifyPurchaseWithProviderProps(it, json["iapkit"] as? Map<*, *>) }
    }
}

data class VerifyPurchaseWithProviderResult(val provider: PurchaseVerificationProvider, val isValid: Boolean) {
    fun toJson() = mapOf("provider" to provider.toJson(), "isValid" to isValid)
}

class OpenIapModule(activity: Activity) {
    val purchases = mutableListOf<Purchase>()
    val purchaseUpdateListeners = mutableSetOf<(Purchase) -> Unit>()
    val purchaseErrorListeners = mutableSetOf<(PurchaseError) -> Unit>()

    fun verifyPurchaseWithProvider(props: VerifyPurchaseWithProviderProps): VerifyPurchaseWithProviderResult {
        requireNotNull(props.iapkit?.get("apiKey")) { "IAPKit apiKey is missing" }
        val token = (props.iapkit?.get("google") as? Map<*, *>)?.get("purchaseToken")
        // Validity here is only whether a held purchase has the token, whereas the library sends
        // it to the IAPKit service.
        return VerifyPurchaseWithProviderResult(props.provider, purchases.any { it.purchaseToken == token })
    }
}
