/*
 * Runs GodotIap against the stub billing classes: a catalog holding coins_100, remove_ads and
 * premium_monthly, and a module with no purchases until a test adds one. JUnit builds a new
 * instance for each test, so every test starts with a fresh Godot, a fresh plugin and an empty
 * signal list.
 */
package dev.hyo.godotiap

import android.app.Activity
import dev.hyo.openiap.Purchase
import org.godotengine.godot.Godot
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GodotIapTest {
    private val godot = Godot(Robolectric.buildActivity(Activity::class.java).setup().get())
    private val iap = GodotIap(godot)
    private val subscription = Purchase("premium_monthly", "token-1", true)

    private fun signals(name: String) = godot.signals.filter { it.first == name }.map { it.second.single() }

    /**
     * "missing" is not in the catalog and remove_ads is never asked for, so at most coins_100 and
     * premium_monthly come back.
     */
    private fun ids(type: String) = JSONObject(
        iap.fetchProducts("""{"skus":["coins_100","premium_monthly","missing"],"type":"$type"}"""),
    ).getJSONArray("products").let { array -> (0 until array.length()).map { array.getJSONObject(it).getString("id") } }

    @Test
    fun initConnectionAttachesPurchaseListeners() {
        // Godot(null) has no Activity, so the activity!! inside initConnection throws and the call
        // answers false.
        assertFalse(GodotIap(Godot(null)).initConnection())
        assertTrue(iap.initConnection())
        iap.openIap.purchaseUpdateListeners.forEach { it(subscription) }
        assertEquals("token-1", JSONObject(signals("purchase_updated").single() as String).getString("purchaseToken"))
    }

    @Test
    fun fetchProductsMapsTypesAndSignalsOnlySuccess() {
        assertTrue(JSONObject(iap.fetchProducts("{}")).has("error"))
        iap.initConnection()
        assertEquals(listOf("coins_100"), ids("inapp"))
        assertEquals(listOf("premium_monthly"), ids("subs"))
        // An unrecognized type is expected to query both kinds.
        assertEquals(listOf("coins_100", "premium_monthly"), ids("other"))
        val bad = JSONObject(iap.fetchProducts("{bad"))
        assertTrue(bad.has("error"))
        assertEquals(0, bad.getJSONArray("products").length())
        // Only the three ids calls emitted a signal; the call made before connecting and the
        // unparsable "{bad" added none.
        assertEquals(3, signals("products_fetched").size)
        // The argument runs first, so the fourth signal is the one this successful call emits, and
        // it must equal the string returned.
        assertEquals(iap.fetchProducts("{}"), signals("products_fetched").last())
    }

    @Test
    fun hasActiveSubscriptionsTakesEmptyIdsAsAll() {
        iap.initConnection()
        assertFalse(JSONObject(iap.hasActiveSubscriptions(null)).getBoolean("hasActive"))
        iap.openIap.purchases += subscription
        // The stub store matches every subscription only when ids is null, so this asserts that
        // "[]" counts as all ids.
        assertTrue(JSONObject(iap.hasActiveSubscriptions("[]")).getBoolean("hasActive"))
        assertFalse(JSONObject(iap.hasActiveSubscriptions("{")).getBoolean("success"))
    }

    @Test
    fun showInAppMessagesTakesBlankParamsAndSkipsUnknownCategories() {
        iap.initConnection()
        iap.openIap.purchases += subscription
        // Blank params mean no categories, which the stub store takes as every category, so the
        // subscription's token comes back.
        assertEquals("token-1", JSONObject(iap.showInAppMessagesAndroid(" ")).getString("purchaseToken"))
        // Both names are skipped, which leaves an empty list without Transactional, so no purchase
        // is shown.
        val skipped = JSONObject(iap.showInAppMessagesAndroid("""{"categories":["bogus",""]}"""))
        assertEquals("no-action-needed", skipped.getString("responseCode"))
    }

    @Test
    fun verifyPurchaseWithProviderGroupsFlatProps() {
        iap.initConnection()
        iap.openIap.purchases += subscription
        // Flat apiKey and google props must verify; token-1 is among the module's purchases.
        val verified = JSONObject(iap.verifyPurchaseWithProvider("""{"apiKey":"k","google":{"purchaseToken":"token-1"}}"""))
        assertTrue(verified.getBoolean("isValid"))
        assertEquals(
            """{"success":false,"error":"Invalid verifyPurchaseWithProvider options"}""",
            iap.verifyPurchaseWithProvider("""{"provider":"unknown","apiKey":"k"}"""),
        )
    }

    @Test
    fun normalizeLeavesNestedOrKeylessPropsAlone() {
        val nested = mapOf("iapkit" to mapOf("apiKey" to "k"), "other" to 1)
        val keyless = mapOf("provider" to "iapkit", "other" to 1)
        assertSame(nested, normalizeVerifyPurchaseWithProviderProps(nested))
        assertSame(keyless, normalizeVerifyPurchaseWithProviderProps(keyless))
        // With a top-level apiKey, the other keys such as "other" are dropped and provider iapkit
        // is added.
        assertEquals(
            mapOf("provider" to "iapkit", "iapkit" to mapOf("apiKey" to "k")),
            normalizeVerifyPurchaseWithProviderProps(mapOf("apiKey" to "k", "other" to 1)),
        )
    }
}
