/*
 * Builds a short-lived signed JWT that describes the stored subscription's account-hold state.
 * createAccountHoldToken reads the account-hold info and an optional order ID from IapPreferences
 * and packs them into claims. It then signs the token with an RSA private key, which getSigningKey
 * rebuilds from a string resource on every call. AccountHoldStatus is a Gson-mapped result that
 * holds a single code.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networkmanager.request

import android.util.Base64
import com.google.gson.annotations.SerializedName
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapPreferences
import com.perfectcorp.billing.KeyDecoder
import com.perfectcorp.model.Model
import com.pf.common.utility.ResourceUtils
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import java.security.Key
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Calendar

object CheckAccountHoldTask {

    @Throws(IllegalArgumentException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun createAccountHoldToken(): String {
        // Expiry is five minutes after this line runs. For example, a token built at minute 0 is
        // rejected by any expiry check from minute 5 onward.
        val expiredCalendar = Calendar.getInstance().apply { add(Calendar.MINUTE, 5) }
        // The !! throws NullPointerException when no account-hold info is stored, so call this
        // only after that info has been saved.
        val accountHoldInfo = IapPreferences.getAccountHoldInfo()!!
        val claims = hashMapOf<String, Any?>(
            "packageName" to "com.example.sampleapp",
            "subscriptionId" to accountHoldInfo.purchaseId,
            "token" to accountHoldInfo.decodeToken()
        ).apply {
            // orderId is added only when one is stored. Otherwise the claim is left out rather
            // than sent as null.
            IapPreferences.getOrderId()?.let { put("orderId", it) }
        }

        return Jwts.builder()
            .setIssuer("ymk")
            .setAudience("sampleco")
            .setSubject("iap_account_hold")
            .setIssuedAt(Calendar.getInstance().time)
            .setExpiration(expiredCalendar.time)
            .addClaims(claims)
            .signWith(getSigningKey(), SignatureAlgorithm.RS256)
            .compact()
    }

    /**
     * The resource string first passes through KeyDecoder, and the result must be Base64 text of a
     * PKCS#8 RSA private key. Bad input surfaces as IllegalArgumentException or
     * InvalidKeySpecException, which both methods declare.
     */
    @Throws(IllegalArgumentException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    private fun getSigningKey(): Key {
        val base64Key = KeyDecoder.decode(ResourceUtils.getString(R.string.signing_key), KeyDecoder.KEY)
        return KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)))
    }

    /**
     * code is the only field read from the reply JSON, and it is 300 when the object is built
     * without arguments.
     */
    data class AccountHoldStatus(@SerializedName("code") val code: Int = 300) : Model()
}
