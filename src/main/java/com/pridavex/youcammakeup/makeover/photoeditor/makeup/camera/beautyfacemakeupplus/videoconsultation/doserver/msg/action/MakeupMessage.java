/*
 * Message carrying a makeup info block of a current type and item list; withErrorCode's reply
 * always uses the CONTROL ack name and reuses the same info object, not a copy.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.MessageHelper;
import com.pf.common.annotation.ShopItemMarker;

import java.util.List;

public class MakeupMessage extends BaseMessage
{
    public MakeupInfo info;

    /**
     * One makeup entry per beauty mode; LookMessage fills every field here except subPalette.
     */
    @ShopItemMarker
    public static class MakeupItem {
        public String type;
        public String subtype;
        public String patternGuid;
        public String skuGuid;
        public String skuItemGuid;
        public String subPalette;
    }

    @ShopItemMarker
    public static class MakeupInfo
    {
        public String currentType;
        public List<MakeupItem> makeups;
    }

    @Override
    public BaseMessage withErrorCode(int errorCode)
    {
        MakeupMessage message = new MakeupMessage();
        message.action = MessageHelper.Action.CONTROL.ack;
        message.info = info;
        message.errorCode = errorCode;
        return message;
    }
}
