/*
 * Moves makeup state between a message and the camera session: a look guid, or else per-mode
 * makeup items, plus optional skin care. withErrorCode snapshots the session into the reply only
 * for the ENTER action; apply writes a received look or items and skin care into CameraSession and
 * LiveMakeupState.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action;

import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.MessageHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pf.common.utility.CollectionUtils;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LookMessage extends BaseMessage
{
    public String type;
    public String lookGuid;
    public String skuGuid;
    /**
     * Filled by withErrorCode and read by apply; apply skips items lacking skuGuid or skuItemGuid.
     */
    private List<MakeupMessage.MakeupItem> makeups;
    public ProductMessage.SkinCareInfo skinCare;

    @Override
    public BaseMessage withErrorCode(int errorCode)
    {
        // The incoming action name is mapped back to its enum so the reply uses that action's own
        // ack name, unlike the fixed CONTROL ack used by the other messages.
        MessageHelper.Action firedAction = MessageHelper.Action.fromValue(action);
        LookMessage ackMsg = new LookMessage();
        ackMsg.action = firedAction.ack;
        ackMsg.type = type;
        ackMsg.skuGuid = skuGuid;

        // Defaults so the unset parts of a reply are an empty look guid and an empty list rather
        // than nulls, including every non-ENTER reply.
        ackMsg.lookGuid = "";
        ackMsg.makeups = Collections.emptyList();

        if (firedAction == MessageHelper.Action.ENTER)
        {
            Set<BeautyMode> beautyModes = CameraSession.getInstance().getBeautyModes();
            YMKPrimitiveData.LookData lookData = CameraSession.getInstance().getLookData();
            // An active look with a non-empty guid wins: only the look guid is sent and the
            // individual modes are not listed.
            if (lookData != YMKPrimitiveData.LookData.NONE && !TextUtils.isEmpty(lookData.getGuid()))
            {
                ackMsg.lookGuid = CameraSession.getInstance().getLookGuid();
            }
            else if (!beautyModes.isEmpty())
            {
                // A new list replaces the default because Collections.emptyList is immutable and
                // add would throw.
                ackMsg.makeups = new ArrayList<>();
                for (BeautyMode beautyMode : beautyModes)
                {
                    String patternGuid = CameraSession.getInstance().getPatternGuid(beautyMode);
                    String skuItemGuid = CameraSession.getInstance().getSkuItemGuid(beautyMode);
                    // For wearable modes the pattern guid is sent as the sku item guid; apply
                    // reverses this in its own wearable branch.
                    if (SkuTemplateUtils.isWearable(beautyMode))
                    {
                        skuItemGuid = patternGuid;
                    }
                    String modeType = beautyMode.getFeatureType().toString();

                    SkuMetadata skuMetadata = LiveMakeupState.getSkuMetadata(beautyMode);
                    // Modes with no item guid or no stored metadata are left out, so the list may
                    // end up empty even though beautyModes was not.
                    if (!TextUtils.isEmpty(skuItemGuid) && skuMetadata != null)
                    {
                        MakeupMessage.MakeupItem newItem = new MakeupMessage.MakeupItem();
                        newItem.patternGuid = patternGuid;
                        newItem.type = modeType;

                        newItem.skuItemGuid = skuItemGuid;
                        newItem.subtype = skuMetadata.getSubtype();
                        newItem.skuGuid = skuMetadata.getSkuGuid();
                        ackMsg.makeups.add(newItem);
                    }
                }
            }

            // Skin care is reported apart from the look or makeup branch, and only when a product
            // id is set.
            String prodId = CameraSession.getInstance().getSkinCareProductId();
            String brandId = CameraSession.getInstance().getSkinCareBrandId();
            if (!TextUtils.isEmpty(prodId))
            {
                ProductMessage.SkinCareInfo skinCareInfo = new ProductMessage.SkinCareInfo();
                skinCareInfo.brandId = brandId;
                skinCareInfo.prodId = prodId;
                ackMsg.skinCare = skinCareInfo;
            }
        }

        return ackMsg;
    }

    /**
     * A non-empty lookGuid replaces the live state with that look; otherwise each usable item
     * selects its mode and sets its metadata and guids. Skin care follows either branch, or is
     * applied alone when neither runs.
     */
    public void apply()
    {
        if (!TextUtils.isEmpty(lookGuid))
        {
            LiveMakeupState.reset();
            CameraSession.getInstance().setLookGuid(lookGuid);
            CameraSession.getInstance().refreshMakeup(false);
        }
        else if (!CollectionUtils.isEmpty((Collection) makeups))
        {
            LiveMakeupState.reset();
            for (MakeupMessage.MakeupItem item : makeups)
            {
                // Such items are skipped before their mode is selected, so they change nothing.
                if (TextUtils.isEmpty(item.skuGuid) || TextUtils.isEmpty(item.skuItemGuid))
                {
                    continue;
                }

                BeautyMode beautyMode = BeautyMode.valueOfDeepLinkType(item.type);
                CameraSession.getInstance().selectMode(beautyMode);

                // Stored per mode in LiveMakeupState, which is where withErrorCode later reads
                // metadata from when reporting items.
                SkuMetadata skuMetadata = SkuManager3.getInstance().getMetadata(item.skuGuid, true);
                LiveMakeupState.setSkuMetadata(beautyMode, skuMetadata);

                // A wearable item's skuItemGuid is set as the pattern guid and no sku item guid is
                // written, mirroring the reply side.
                if (SkuTemplateUtils.isWearable(beautyMode))
                {
                    CameraSession.getInstance().setPatternGuid(beautyMode, item.skuItemGuid);
                }
                else
                {
                    CameraSession.getInstance().setPatternGuid(beautyMode, item.patternGuid);
                    CameraSession.getInstance().setSkuItemGuid(beautyMode, item.skuItemGuid);
                }
            }
        }

        // brandId is passed through unchecked; only prodId must be non-empty.
        if (skinCare != null && !TextUtils.isEmpty(skinCare.prodId))
        {
            CameraSession.getInstance().setSkinCare(skinCare.brandId, skinCare.prodId);
        }
    }
}
