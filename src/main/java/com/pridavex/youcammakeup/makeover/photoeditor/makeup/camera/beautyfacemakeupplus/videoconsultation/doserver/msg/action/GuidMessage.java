/*
 * Message carrying a guid; withErrorCode builds a new reply that keeps the guid, takes the given
 * code and always uses the CONTROL action's ack name.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.MessageHelper;

public class GuidMessage extends BaseMessage
{
    public String guid;

    @Override
    public BaseMessage withErrorCode(int errorCode)
    {
        GuidMessage message = new GuidMessage();
        message.action = MessageHelper.Action.CONTROL.ack;
        message.guid = guid;
        message.errorCode = errorCode;
        return message;
    }
}
