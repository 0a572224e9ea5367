/*
 * Base for the JSON-parsed responses. The text constructor keeps the raw text, parses it into a
 * JSONObject and maps its "status" string to a ResponseStatus, which subclasses check before
 * reading their own keys.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse
{
   /**
    * Shares the Gson instance held by GsonBaseResponse instead of building another.
    */
   public static final com.google.gson.Gson gson = GsonBaseResponse.gson;

   protected final JSONObject json;
   protected final String responseText;
   protected final YMKNetworkAPI.ResponseStatus status;

   /**
    * Leaves json and responseText null but reports OK, so a subclass built this way must not read
    * json.
    */
   public ApiResponse()
   {
      this.responseText = null;
      this.json = null;
      this.status = YMKNetworkAPI.ResponseStatus.OK;
   }

   public ApiResponse(String responseText) throws IOException, JSONException
   {
      this.responseText = responseText;
      this.json = new JSONObject(this.responseText);
      String stat = this.json.getString("status");

      if( stat == null ){
         this.status = YMKNetworkAPI.ResponseStatus.ERROR;
         return;
      }

      // Upper-casing with Locale.US keeps the mapping independent of the device locale, so "ok"
      // becomes OK. Text that matches no constant makes valueOf throw IllegalArgumentException out
      // of the constructor.
      this.status = YMKNetworkAPI.ResponseStatus.valueOf(stat.toUpperCase(Locale.US));
   }

   public JSONObject getJson()
   {
      return json;
   }

   public YMKNetworkAPI.ResponseStatus getStatus()
   {
      return status;
   }
}
