/*
 * Defines the messaging side of a video consultation: sending messages and acks, registering and
 * unregistering listeners per message class, reporting connection and send readiness, and exposing
 * the UI and SKU helpers. `nopInstance` is a do-nothing implementation. Its sends fail at once,
 * its registrations are ignored, its status checks answer false and its getters return null.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuItemActions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.clrtc.VideoConsultBaseUI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action.BaseMessage;
import com.pf.makeupcam.camera.ApplyEffectCtrl;

public interface MessageChannel {
    /**
     * Null object that callers can hold in place of null. Both send methods return futures that
     * are already failed with `IllegalStateException`, so any callback attached to them fails
     * immediately.
     */
    MessageChannel nopInstance = new MessageChannel() {
        @Override
        public ListenableFuture<Void> send(BaseMessage msg) {
            return Futures.immediateFailedFuture(new IllegalStateException("Using NOP object"));
        }

        @Override
        public ListenableFuture<Void> sendAck(MessageHelper.Error error) {
            return Futures.immediateFailedFuture(new IllegalStateException("Using NOP object"));
        }

        @Override
        public void register(Class<? extends BaseMessage> type, MessageHelper.MessageListener<? extends BaseMessage> listener) {

        }

        @Override
        public void unregister(Class<? extends BaseMessage> type, MessageHelper.MessageListener<? extends BaseMessage> listener) {

        }

        @Override
        public boolean isActive() {
            // All four status queries answer false here, so nothing checking them will treat this
            // object as usable.
            return false;
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public boolean isSendReady() {
            return false;
        }

        @Override
        public boolean isNoNetwork() {
            return false;
        }

        @Override
        public SkuItemActions getSkuItemActions() {
            // Like `getUi`, this returns null here, so code that may be given `nopInstance` must
            // null-check these getters.
            return null;
        }

        @Override
        public VideoConsultBaseUI getUi() {
            return null;
        }

        @Override
        public void setApplyEffectResult(ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyEffectResult) {

        }

    };

    ListenableFuture<Void> send(BaseMessage msg);

    ListenableFuture<Void> sendAck(MessageHelper.Error result);

    void setApplyEffectResult(ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyEffectResult);

    void register(Class<? extends BaseMessage> type, MessageHelper.MessageListener<? extends BaseMessage> listener);

    void unregister(Class<? extends BaseMessage> type, MessageHelper.MessageListener<? extends BaseMessage> listener);

    boolean isActive();

    boolean isConnected();

    boolean isSendReady();

    boolean isNoNetwork();

    SkuItemActions getSkuItemActions();

    VideoConsultBaseUI getUi();

}
