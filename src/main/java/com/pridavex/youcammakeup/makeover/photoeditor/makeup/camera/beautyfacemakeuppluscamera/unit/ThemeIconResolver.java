package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.unit;

import com.pf.ymk.model.AppTheme;

public class ThemeIconResolver
{
    /**
     * Only the theme name "yellow", in any letter case, selects the first icon. Every other theme
     * falls back to the second.
     */
    public static int themeIconId(){
        String theme = AppTheme.getName();
        if(theme.equalsIgnoreCase("yellow")) {
            return 2131233368;
        }else{
            return 2131233367;
        }
    }
}
