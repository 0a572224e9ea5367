/*
 * Returns the drawable id for the theme icon: one image when AppTheme's name is yellow in any
 * letter case, and a second image for every other theme name.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.unit;

import com.pf.ymk.model.AppTheme;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public class ThemeIconResolver
{
    public static int themeIconId(){
        String theme = AppTheme.getName();
        if(theme.equalsIgnoreCase("yellow")) {
            return R.drawable.theme_icon_resolver_image;
        }else{
            return R.drawable.theme_icon_resolver_image_2;
        }
    }
}
