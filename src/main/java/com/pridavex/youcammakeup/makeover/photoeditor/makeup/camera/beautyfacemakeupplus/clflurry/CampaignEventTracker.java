package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * Share of a look made for a campaign event.
 */
public final class CampaignEventTracker extends SimpleEvent {
    private CampaignEventTracker(String eventId) {
        super("YMK_Campaign_Event", "1");
        put("operation", "share");
        put("event_id", eventId);
    }

    public static void logShare(String eventId) {
        new CampaignEventTracker(eventId).send();
    }
}
