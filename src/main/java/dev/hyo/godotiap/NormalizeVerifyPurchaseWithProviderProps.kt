package dev.hyo.godotiap

import dev.hyo.openiap.PurchaseVerificationProvider

// Moves flat IAPKit options into a nested "iapkit" map, unless the props are already nested.
internal fun normalizeVerifyPurchaseWithProviderProps(props: Map<String, Any>): Map<String, Any> {
  if (props["iapkit"] != null) return props

  val allowedTopLevelKeys = listOf(
    "amazon",
    "apiKey",
    "apple",
    "baseUrl",
    "google",
    "includeClientPayload",
  )

  val grouped = mutableMapOf<String, Any>()
  allowedTopLevelKeys.forEach { key ->
    props[key]?.let { grouped[key] = it }
  }

  // With none of these keys set, props pass through unchanged.
  if (grouped.isEmpty()) return props

  // Only "provider" and "iapkit" survive here; any other top-level keys are dropped.
  return linkedMapOf<String, Any>().apply {
    put("provider", props["provider"] ?: PurchaseVerificationProvider.Iapkit.toJson())
    put("iapkit", grouped)
  }
}
