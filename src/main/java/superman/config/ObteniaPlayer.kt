package superman.config

import android.util.Base64
import core.AppContext
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import javax.crypto.Cipher

/**
 * RSA for the test-mode handshake: a fresh key pair per check, the raw security key encrypted
 * for the provider, and the provider's answer decrypted with the private key.
 */
internal object ObteniaPlayer {
    private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"

    /** A new RSA pair as (private, public), or null when RSA is unavailable. */
    fun generateKeyPair(): Pair<PrivateKey, PublicKey>? = runCatching {
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        pair.private to pair.public
    }.getOrNull()

    /** The raw resource's bytes, encrypted with the public key. */
    fun encrypt(rawRes: Int, publicKey: PublicKey): ByteArray {
        val plain = AppContext.get().resources.openRawResource(rawRes).use { it.readBytes() }
        return Cipher.getInstance(TRANSFORMATION).run {
            init(Cipher.ENCRYPT_MODE, publicKey)
            doFinal(plain)
        }
    }

    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    fun decode(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)

    /** The plain bytes, or null when they were not encrypted for this key. */
    fun decrypt(privateKey: PrivateKey, data: ByteArray): ByteArray? = runCatching {
        Cipher.getInstance(TRANSFORMATION).run {
            init(Cipher.DECRYPT_MODE, privateKey)
            doFinal(data)
        }
    }.getOrNull()
}
