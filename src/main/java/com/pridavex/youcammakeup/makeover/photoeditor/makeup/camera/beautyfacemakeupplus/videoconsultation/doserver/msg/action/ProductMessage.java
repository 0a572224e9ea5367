/*
 * Message carrying a product id; withErrorCode's reply copies the id, takes the given code and
 * always uses the CONTROL ack name.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.MessageHelper;
import com.pf.common.annotation.ShopItemMarker;

public class ProductMessage extends BaseMessage
{
    public String prodId;

    @Override
    public BaseMessage withErrorCode(int errorCode)
    {
        ProductMessage message = new ProductMessage();
        message.action = MessageHelper.Action.CONTROL.ack;
        message.prodId = prodId;
        message.errorCode = errorCode;
        return message;
    }

    /**
     * Brand and product pair that LookMessage reports and applies only when prodId is non-empty.
     */
    @ShopItemMarker
    public static class SkinCareInfo
    {
        public String brandId;
        public String prodId;
    }
}
