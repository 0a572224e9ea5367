// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.activity): the
// screen that posts shared content to the community. With no community server nothing can be
// posted; the screen shows what would be posted.
package com.cyberlink.beautycircle.controller.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.cyberlink.beautycircle.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareInActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        Object param = getIntent().getSerializableExtra("ShareInParam");
        view.setText(param instanceof ShareInParam ? ((ShareInParam) param).title : getIntent().getType());
        setContentView(view);
    }

    /** What to post: title, text, images, the look and where it goes. */
    public static class ShareInParam implements Serializable {
        public String title;
        public String description;
        public String imageUri;
        public ArrayList<String> subImageUriList;
        public String postType;
        public String extLookUrl;
        public String categoryType;
        public Long contestId;
        public Integer eventId;
        public Long lookTypeId;
        public ArrayList<String> keywords;
        public boolean noResizeSubPost;
        public boolean backToLauncher;
        public boolean showCreatedPost;
        public boolean premLook;
    }
}
