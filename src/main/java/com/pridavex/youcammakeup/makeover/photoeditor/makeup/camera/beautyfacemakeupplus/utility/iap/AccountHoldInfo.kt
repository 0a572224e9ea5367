package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.perfectcorp.billing.KeyDecoder

class AccountHoldInfo {

	@SerializedName("purchaseId")
    	var purchaseId: String? = null
    		private set
	@SerializedName("token")
	private var token: String? = null

	 fun decodeToken() : String {
		// Decoding always uses the shared KeyDecoder.KEY, so the stored token is only readable
		// with that same key.
		return KeyDecoder.decode(token, KeyDecoder.KEY)
	}


    /**
     * Java callers read the stored info through PARSER.parse.
     */
    object PARSER {
        @JvmStatic
        fun parse(json: String): AccountHoldInfo = fromJson2(json)
    }

    companion object {

	/**
	 * Gson fills the fields by their serialized names, so the JSON must use "purchaseId" and
	 * "token" as keys.
	 */
	fun fromJson2(json: String) : AccountHoldInfo{

		return Gson().fromJson(json, AccountHoldInfo::class.java)
	}
    }
}
