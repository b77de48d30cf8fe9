// Stand-in for the native string cipher behind SplashActivity's package check. It holds no key
// and decodes nothing: decrypt always refuses (null), so the check stays in force.
package secure.app.text.cipher

class Verifier {
    fun setContext(packageName: String) {}

    fun decrypt(cipherText: String): String? = null
}
