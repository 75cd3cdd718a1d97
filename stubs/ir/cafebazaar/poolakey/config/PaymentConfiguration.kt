// Stand-in for Poolakey's PaymentConfiguration and SecurityCheck.
package ir.cafebazaar.poolakey.config

/**
 * Ignores the check; Poolakey verifies purchase signatures with an enabled key.
 */
class PaymentConfiguration(localSecurityCheck: SecurityCheck)

sealed class SecurityCheck {
    class Enable(rsaPublicKey: String) : SecurityCheck()
    object Disable : SecurityCheck()
}
