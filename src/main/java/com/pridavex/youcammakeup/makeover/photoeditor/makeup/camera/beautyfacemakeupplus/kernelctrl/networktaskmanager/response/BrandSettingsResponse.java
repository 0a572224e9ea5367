/*
 * Collects consultation brand settings. After the base class sets the status, an OK reply is
 * passed to BrandSetting.parseBrandSettings, and the results are appended to a list that exists
 * from construction.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class BrandSettingsResponse extends ApiResponse
{
    /**
     * Created at declaration, so getBrandSettings never returns null; a non-OK reply just leaves
     * it empty.
     */
    private final List<ConsultationModeUnit.BrandSetting> brandSettings = new LinkedList<>();

    public BrandSettingsResponse(String responseText) throws IOException, JSONException
    {
        super(responseText);

        if( this.status != YMKNetworkAPI.ResponseStatus.OK )
        {
            return;
        }

        List<ConsultationModeUnit.BrandSetting> brandSettings = ConsultationModeUnit.BrandSetting.parseBrandSettings(this.json);
        this.brandSettings.addAll(brandSettings);
    }

    public List<ConsultationModeUnit.BrandSetting> getBrandSettings()
    {
        // Returns the field itself, so a caller that changes the list changes this response's
        // list.
        return this.brandSettings;
    }
}
