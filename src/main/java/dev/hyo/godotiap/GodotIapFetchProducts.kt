/*
 * Parses a JSON request of product ids and a query type, asks the store for the matching products,
 * and returns them as a JSON object holding a "products" array. The same response text is logged
 * and emitted as the "products_fetched" signal before being returned. Any exception instead yields
 * a JSON object with "error" and an empty "products" array, and no signal is emitted.
 */
package dev.hyo.godotiap

import dev.hyo.openiap.FetchProductsResultAll
import dev.hyo.openiap.FetchProductsResultProducts
import dev.hyo.openiap.FetchProductsResultSubscriptions
import dev.hyo.openiap.ProductOrSubscription
import dev.hyo.openiap.ProductQueryType
import dev.hyo.openiap.ProductRequest

import org.json.JSONArray
import org.json.JSONObject

internal class GodotIapFetchProducts(
    private val requestJson: String,
    private val iap: GodotIap,
) {
    suspend operator fun invoke(): String {
        return try {
            val json = JSONObject(requestJson)
            // A missing "skus" key becomes an empty id list rather than an error; a non-string
            // element makes getString throw, which lands in the catch below.
            val skuArray = json.optJSONArray("skus") ?: JSONArray()
            val skus = (0 until skuArray.length()).map { index -> skuArray.getString(index) }
            val typeString = json.optString("type", "all")
            // Any value other than "inapp" or "subs", including a missing key, queries everything;
            // for example "subscription" maps to All.
            val type = when (typeString) {
                "inapp" -> ProductQueryType.InApp
                "subs" -> ProductQueryType.Subs
                else -> ProductQueryType.All
            }

            val result = iap.store.fetchProducts(ProductRequest(skus, type))
            val productsJson = JSONArray().apply {
                // Every result variant is flattened into one array by re-parsing each item's own
                // JSON text into an object, so entries are nested objects rather than strings; a
                // null list leaves the array empty.
                when (result) {
                    is FetchProductsResultProducts ->
                        result.value?.forEach { put(JSONObject(it.toJson())) }
                    is FetchProductsResultSubscriptions ->
                        result.value?.forEach { put(JSONObject(it.toJson())) }
                    is FetchProductsResultAll ->
                        result.value?.forEach { item ->
                            when (item) {
                                is ProductOrSubscription.ProductItem ->
                                    put(JSONObject(item.value.toJson()))
                                is ProductOrSubscription.ProductSubscriptionItem ->
                                    put(JSONObject(item.value.toJson()))
                            }
                        }
                }
            }
            val response = JSONObject().apply {
                put("products", productsJson)
            }
            GodotIapLog.result("fetchProducts", response.toString())
            iap.emitSignal("products_fetched", response.toString())
            response.toString()
        } catch (err: Exception) {
            GodotIapLog.failure("fetchProducts", err)
            JSONObject().apply {
                put("error", err.message)
                put("products", JSONArray())
            }.toString()
        }
    }
}
