/*
 * Immutable record of one shop look: its id, thumbnail, action image and action link URLs, a
 * promotion place string, an in-place flag, and a second image and link pair that ShopItemManager
 * uses instead of the regular ones in some cases. Code builds items through the nested builder,
 * which takes the id up front and every other field through chained setters. When ShopItemManager
 * parses the cached JSON list, Gson can create items through the private no-argument constructor
 * and then set the fields by reflection.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.shop;

import com.pf.common.annotation.ShopItemMarker;

@ShopItemMarker
public class ShopItem
{
    private final String guid;

    private final String actionImageURL;

    private final String thumbnailURL;

    private final String actionLink;

    private final String promotionPlace;

    /**
     * ShopItemManager's getShopItems lists only items with this true, and for an item with it
     * false the regular action image and link resolve to Uri.EMPTY.
     */
    private final boolean inplace;

    private final String notInplaceActionImageURL;

    private final String notInplaceActionLink;

    /**
     * Starts every string as empty and inplace as false, so any field that a reflective reader
     * such as Gson does not find in the JSON stays empty rather than null.
     */
    private ShopItem()
    {
        this.guid = "";
        this.actionImageURL = "";
        this.thumbnailURL = ""; 
        this.actionLink = "";
        this.promotionPlace = "";
        this.inplace = false;
        this.notInplaceActionImageURL = "";
        this.notInplaceActionLink = "";
    }

    /**
     * Copies each builder field as it stands, so an optional setter that was never called leaves
     * its field null here, unlike the empty strings of the no-argument constructor.
     */
    private ShopItem(ShopItemBuilder builder)
    {
        this.guid = builder.guid;
        this.actionImageURL = builder.actionImageURL;
        this.thumbnailURL = builder.thumbnailURL;
        this.actionLink = builder.actionLink;
        this.promotionPlace = builder.promotionPlace;
        this.inplace = builder.inplace;
        this.notInplaceActionImageURL = builder.notInplaceActionImageURL;
        this.notInplaceActionLink = builder.notInplaceActionLink;
    }

    public String getGuid()
    {
        return guid;
    }

    public String getActionImageURL()
    {
        return actionImageURL;
    }

    public String getThumbnailURL()
    {
        return thumbnailURL;
    }

    public String getActionLink()
    {
        return actionLink;
    }

    public String getPromotionPlace()
    {
        return promotionPlace;
    }

    public boolean isInplace()
    {
        return inplace;
    }

    public String getNotInplaceActionImageURL()
    {
        return notInplaceActionImageURL;
    }

    public String getNotInplaceActionLink()
    {
        return notInplaceActionLink;
    }

    /**
     * Pairs each place with a display label; the promotionPlace field above is a free string, so
     * nothing in ShopItem ties it to these values.
     */
    public enum PromotionPlace
    {
        PROMOTE_NATURAL("Makeup Cam/Nature"),
        PROMOTE_COSTUME("Costume"); 

        private final String typeName;

        PromotionPlace(String name)
        {
            this.typeName = name;
        }

        public String getTypeName()
        {
            return typeName;
        }
    }

    /**
     * The id is the only value fixed at construction. Each setter overwrites one field and returns
     * this builder for chaining, and each build call makes a new ShopItem from the values current
     * at that moment.
     */
    public static final class ShopItemBuilder
    {
        // Required parameters
        private final String guid;

        // Optional parameters
        private String actionImageURL;

        private String thumbnailURL;

        private String actionLink;

        private String promotionPlace;

        private boolean inplace;

        private String notInplaceActionImageURL;

        private String notInplaceActionLink;

        public ShopItemBuilder(final String guid)
        {
            this.guid = guid;
        }

        public ShopItemBuilder setActionImageURL(final String actionImageURL)
        {
            this.actionImageURL = actionImageURL;

            return this;
        }

        public ShopItemBuilder setThumbnailURL(final String thumbnailURL)
        {
            this.thumbnailURL = thumbnailURL;

            return this;
        }

        public ShopItemBuilder setActionLink(final String actionLink)
        {
            this.actionLink = actionLink;

            return this;
        }

        public ShopItemBuilder setPromotionPlace(final String promotionPlace)
        {
            this.promotionPlace = promotionPlace;

            return this;
        }

        public ShopItemBuilder setInplace(final boolean inplace)
        {
            this.inplace = inplace;

            return this;
        }

        public ShopItemBuilder setNotInplaceActionImageURL(final String notInplaceActionImageURL)
        {
            this.notInplaceActionImageURL = notInplaceActionImageURL;

            return this;
        }

        public ShopItemBuilder setNotInplaceActionLink(final String notInplaceActionLink)
        {
            this.notInplaceActionLink = notInplaceActionLink;

            return this;
        }

        public ShopItem build()
        {
            return new ShopItem(this);
        }
     }

}
