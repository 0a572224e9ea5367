/*
 * Sends an analytics event whose name comes from the map's "event_name" entry. That entry is
 * removed before the remaining entries are merged as parameters.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry

class MapEvent private constructor(builder: MapEventBuilder) : BaseEvent(builder.eventMap["event_name"]) {

    init{
        builder.eventMap.remove("event_name")
        super.mergeParams(builder.eventMap)
    }

    companion object{}

    class MapEventBuilder(val eventMap: MutableMap<String, String>) {

        fun send() = MapEvent(this).send()

    }
}
