// Stand-in for Poolakey's PurchaseRequest.
package ir.cafebazaar.poolakey.request

class PurchaseRequest(val productId: String, val payload: String? = null)
