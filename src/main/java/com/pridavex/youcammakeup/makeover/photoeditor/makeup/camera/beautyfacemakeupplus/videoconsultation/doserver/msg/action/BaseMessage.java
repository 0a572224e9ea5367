/*
 * Shared base of the action messages: each holds an action name and error code, and prints itself
 * through the default MessageCodec encoding.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action;

import com.pf.common.annotation.ShopItemMarker;
import ycl.socket.msg.MessageCodec;

@ShopItemMarker
public abstract class BaseMessage
{
    public int errorCode;

    public String action;

    public abstract BaseMessage withErrorCode(int errorCode);

    @Override
    public final String toString()
    {
        return MessageCodec.DEFAULT.encode(this);
    }
}
