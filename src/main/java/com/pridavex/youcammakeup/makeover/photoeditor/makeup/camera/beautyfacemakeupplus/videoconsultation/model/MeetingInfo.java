/*
 * Mutable holder of one meeting's ids, tokens, names, brand data, type codes and flags, passed
 * between screens as a Parcelable. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them: six strings, three longs, eleven strings, four ints, then one boolean
 * array of ten. The builder fills a single instance, several of its setters are aliases for the
 * same field, and build hands back that instance itself.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * What one video consultation needs: who calls whom, for which brand, and the session's state.
 * It travels to the call screens as the "MEETING_INFO" intent extra.
 */
public class MeetingInfo implements Parcelable {

    /**
     * Set by both callId and setMeetingId; the call screen passes it to the end panel as the call
     * id.
     */
    public String meetingId;
    public String meetingNo;
    public String matchToken;
    public String joinToken;
    public String eventId;
    public String consultId;
    /**
     * When this is 0, the call screen's getUserId falls back to the signed-in account's id, then
     * to -1.
     */
    public long selfId;
    public long peerId;
    public long hostId;
    public String accessToken;
    public String displayName;
    public String peerName;
    public String callerName;
    public String brandId;
    public String defaultBrandId;
    public String brandName;
    public String brandLogo;
    public String avatarUrl;
    /**
     * The call screen uses this to choose the advisor name: when it is set, brandName is shown as
     * the advisor's name, otherwise a brand-advisor string is formatted with brandName.
     */
    public String baId;
    public String pocBrandName;
    public String messageUrl;
    /**
     * The call screen shows the ringing panel only when this is 0 and the user is not the host.
     */
    public int callType;
    public int userRole;
    /** Meeting mode; 2 is the one-on-one preview session. */
    public int mode;
    /** Add-to-cart is offered only in cart mode 2. */
    public int cartMode;
    public boolean audioOnly;
    public boolean oneOnOne;
    public boolean guest;
    public boolean free;
    /** True for the beauty advisor who hosts the meeting. */
    public boolean host;
    /** True for the side that placed the call. */
    public boolean isInitiator;
    /**
     * The call screen records a saved look id, once per id, only while this is true.
     */
    public boolean recordSavedLooks;
    /**
     * The call screen sets this and started when the call connects; its isVideoConnected reads
     * this field.
     */
    public boolean videoConnected;
    public boolean started;

    public MeetingInfo() {
    }

    public String getMeetingId() {
        return meetingId;
    }

    public long getSelfId() {
        return selfId;
    }

    /** The brand whose products the call shows: the chosen brand, else the default one. */
    public String getProductQueryId() {
        // TextUtils.isEmpty treats null and empty alike, so either one falls back to
        // defaultBrandId, which may itself be null.
        return !TextUtils.isEmpty(brandId) ? brandId : defaultBrandId;
    }

    public String getBrandImage() {
        // Same fallback rule: a null or empty logo gives avatarUrl.
        return !TextUtils.isEmpty(brandLogo) ? brandLogo : avatarUrl;
    }

    /**
     * Each read must sit at the same position as its write in writeToParcel; inserting a field in
     * one place only shifts every later value into the wrong field.
     */
    protected MeetingInfo(Parcel in) {
        meetingId = in.readString();
        meetingNo = in.readString();
        matchToken = in.readString();
        joinToken = in.readString();
        eventId = in.readString();
        consultId = in.readString();
        selfId = in.readLong();
        peerId = in.readLong();
        hostId = in.readLong();
        accessToken = in.readString();
        displayName = in.readString();
        peerName = in.readString();
        callerName = in.readString();
        brandId = in.readString();
        defaultBrandId = in.readString();
        brandName = in.readString();
        brandLogo = in.readString();
        avatarUrl = in.readString();
        baId = in.readString();
        pocBrandName = in.readString();
        messageUrl = in.readString();
        callType = in.readInt();
        userRole = in.readInt();
        mode = in.readInt();
        cartMode = in.readInt();
        // The length must match the written array, because readBooleanArray rejects a parcel whose
        // stored length differs.
        boolean[] flags = new boolean[10];
        in.readBooleanArray(flags);
        audioOnly = flags[0];
        oneOnOne = flags[1];
        guest = flags[2];
        free = flags[3];
        host = flags[4];
        isInitiator = flags[5];
        recordSavedLooks = flags[6];
        videoConnected = flags[7];
        // The tenth slot, index 9, is the constant false written by writeToParcel and is not
        // copied into any field.
        started = flags[8];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(meetingId);
        dest.writeString(meetingNo);
        dest.writeString(matchToken);
        dest.writeString(joinToken);
        dest.writeString(eventId);
        dest.writeString(consultId);
        dest.writeLong(selfId);
        dest.writeLong(peerId);
        dest.writeLong(hostId);
        dest.writeString(accessToken);
        dest.writeString(displayName);
        dest.writeString(peerName);
        dest.writeString(callerName);
        dest.writeString(brandId);
        dest.writeString(defaultBrandId);
        dest.writeString(brandName);
        dest.writeString(brandLogo);
        dest.writeString(avatarUrl);
        dest.writeString(baId);
        dest.writeString(pocBrandName);
        dest.writeString(messageUrl);
        dest.writeInt(callType);
        dest.writeInt(userRole);
        dest.writeInt(mode);
        dest.writeInt(cartMode);
        // Index order here must match flags[0] to flags[8] in the constructor; the trailing false
        // keeps the array's length at ten.
        dest.writeBooleanArray(new boolean[]{audioOnly, oneOnOne, guest, free, host, isInitiator,
                recordSavedLooks, videoConnected, started, false});
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild MeetingInfo objects, and arrays of them,
     * from a parcel.
     */
    public static final Creator<MeetingInfo> CREATOR = new Creator<MeetingInfo>() {
        @Override
        public MeetingInfo createFromParcel(Parcel in) {
            return new MeetingInfo(in);
        }

        @Override
        public MeetingInfo[] newArray(int size) {
            return new MeetingInfo[size];
        }
    };

    /** Builds a MeetingInfo; the caller of a call is its initiator unless it hosts as advisor. */
    public static class MeetingInfoBuilder {
        /**
         * The one object every setter writes to and build returns.
         */
        private final MeetingInfo info = new MeetingInfo();

        public MeetingInfoBuilder() {
            // Defaults to the initiator; only setBa or isBA changes this.
            info.isInitiator = true;
        }

        public MeetingInfoBuilder callId(String callId) {
            info.meetingId = callId;
            return this;
        }

        public MeetingInfoBuilder setMeetingId(String meetingId) {
            info.meetingId = meetingId;
            return this;
        }

        public MeetingInfoBuilder meetingNo(String meetingNo) {
            info.meetingNo = meetingNo;
            return this;
        }

        public MeetingInfoBuilder matchToken(String matchToken) {
            info.matchToken = matchToken;
            return this;
        }

        public MeetingInfoBuilder setJoinToken(String joinToken) {
            info.joinToken = joinToken;
            return this;
        }

        public MeetingInfoBuilder setEventId(String eventId) {
            info.eventId = eventId;
            return this;
        }

        public MeetingInfoBuilder setConsultId(String consultId) {
            info.consultId = consultId;
            return this;
        }

        public MeetingInfoBuilder isGuest(boolean guest) {
            info.guest = guest;
            return this;
        }

        /**
         * Alias of setBa.
         */
        public MeetingInfoBuilder isBA(boolean ba) {
            return setBa(ba);
        }

        /**
         * The two flags are always opposite after this call: setBa(true) gives host true and
         * isInitiator false, and setBa(false) gives the reverse.
         */
        public MeetingInfoBuilder setBa(boolean ba) {
            info.host = ba;
            info.isInitiator = !ba;
            return this;
        }

        public MeetingInfoBuilder setHostId(long hostId) {
            info.hostId = hostId;
            return this;
        }

        /**
         * Alias of setUserId; both write selfId.
         */
        public MeetingInfoBuilder userId(long userId) {
            info.selfId = userId;
            return this;
        }

        public MeetingInfoBuilder setUserId(long userId) {
            info.selfId = userId;
            return this;
        }

        public MeetingInfoBuilder setPeerUserId(long peerId) {
            info.peerId = peerId;
            return this;
        }

        /**
         * Alias of setAccessToken.
         */
        public MeetingInfoBuilder accountToken(String token) {
            info.accessToken = token;
            return this;
        }

        public MeetingInfoBuilder setAccessToken(String token) {
            info.accessToken = token;
            return this;
        }

        public MeetingInfoBuilder displayName(String name) {
            info.displayName = name;
            return this;
        }

        public MeetingInfoBuilder setDisplayName(String name) {
            info.displayName = name;
            return this;
        }

        public MeetingInfoBuilder setPeerName(String name) {
            info.peerName = name;
            return this;
        }

        public MeetingInfoBuilder setCallerName(String name) {
            info.callerName = name;
            return this;
        }

        /**
         * Alias of setBrandId; a later call with either one replaces the earlier value.
         */
        public MeetingInfoBuilder brandId(String brandId) {
            info.brandId = brandId;
            return this;
        }

        public MeetingInfoBuilder setBrandId(String brandId) {
            info.brandId = brandId;
            return this;
        }

        public MeetingInfoBuilder defaultBrandId(String brandId) {
            info.defaultBrandId = brandId;
            return this;
        }

        public MeetingInfoBuilder brandName(String name) {
            info.brandName = name;
            return this;
        }

        public MeetingInfoBuilder setBrandName(String name) {
            info.brandName = name;
            return this;
        }

        public MeetingInfoBuilder brandLogo(String url) {
            info.brandLogo = url;
            return this;
        }

        public MeetingInfoBuilder setAvatarUrl(String url) {
            info.avatarUrl = url;
            return this;
        }

        public MeetingInfoBuilder setBaId(String baId) {
            info.baId = baId;
            return this;
        }

        public MeetingInfoBuilder pocBrandName(String name) {
            info.pocBrandName = name;
            return this;
        }

        public MeetingInfoBuilder messageUrl(String url) {
            info.messageUrl = url;
            return this;
        }

        public MeetingInfoBuilder callType(int callType) {
            info.callType = callType;
            return this;
        }

        public MeetingInfoBuilder setCallType(int callType) {
            info.callType = callType;
            return this;
        }

        public MeetingInfoBuilder setUserRole(int role) {
            info.userRole = role;
            return this;
        }

        /**
         * Writes mode, the field that marks the preview session with 2.
         */
        public MeetingInfoBuilder type(int mode) {
            info.mode = mode;
            return this;
        }

        public MeetingInfoBuilder oneOnOne(boolean oneOnOne) {
            info.oneOnOne = oneOnOne;
            return this;
        }

        public MeetingInfoBuilder setAudioOnly(boolean audioOnly) {
            info.audioOnly = audioOnly;
            return this;
        }

        /**
         * Alias of setFreeMode.
         */
        public MeetingInfoBuilder isFree(boolean free) {
            info.free = free;
            return this;
        }

        public MeetingInfoBuilder setFreeMode(boolean free) {
            info.free = free;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so calling build twice gives the
         * same object, and setters called after build still change it.
         */
        public MeetingInfo build() {
            return info;
        }
    }
}
