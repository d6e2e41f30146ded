// Stand-in for the device's Android keystore, which Robolectric (the app's host here) does not
// have: a JCA provider named "AndroidKeyStore" with a KeyStore and an AES KeyGenerator that takes
// a KeyGenParameterSpec, enough for androidx.security MasterKey / EncryptedSharedPreferences (Tink)
// behind SessionStore and the key manager. Keys are plain AES keys held in memory, with no
// hardware and no user authentication. Installed before each Robolectric test (tests and the
// start command StartApp) by the plugin at the end of this file, registered in
// src/test/resources/META-INF/services; never part of the app's main code.
package stubs

import android.security.keystore.KeyGenParameterSpec
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

object AndroidKeyStoreStandIn {
    private val keys = ConcurrentHashMap<String, Key>()

    /** Registers the provider (again, if one from another Robolectric sandbox is registered). */
    @JvmStatic
    fun install() {
        val current = Security.getProvider("AndroidKeyStore")
        if (current != null && current.javaClass == StandInProvider::class.java) return
        Security.removeProvider("AndroidKeyStore")
        Security.addProvider(StandInProvider())
    }

    class StandInProvider : java.security.Provider("AndroidKeyStore", "1.0", "stand-in for the Android keystore") {
        init {
            putService(object : Service(this, "KeyStore", "AndroidKeyStore", StoreSpi::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = StoreSpi()
            })
            putService(object : Service(this, "KeyGenerator", "AES", AesGeneratorSpi::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = AesGeneratorSpi()
            })
        }
    }

    class StoreSpi : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException("stand-in keystore: encoded key entries")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
            throw UnsupportedOperationException("stand-in keystore: certificate entries")
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    /** Makes a plain AES key of the spec's size and keeps it under the spec's alias. */
    class AesGeneratorSpi : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun engineInit(random: SecureRandom?) =
            throw IllegalStateException("stand-in keystore: needs a KeyGenParameterSpec")
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as? KeyGenParameterSpec
                ?: throw java.security.InvalidAlgorithmParameterException("stand-in keystore: needs a KeyGenParameterSpec")
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) =
            throw IllegalStateException("stand-in keystore: needs a KeyGenParameterSpec")
        override fun engineGenerateKey(): SecretKey {
            val s = spec ?: throw IllegalStateException("stand-in keystore: not initialised")
            val generator = KeyGenerator.getInstance("AES", "SunJCE")
            generator.init(if (s.keySize > 0) s.keySize else 256)
            return generator.generateKey().also { keys[s.keystoreAlias] = it }
        }
    }
}

/** Robolectric calls this before each test's application starts. */
class AndroidKeyStorePlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() = AndroidKeyStoreStandIn.install()
}
