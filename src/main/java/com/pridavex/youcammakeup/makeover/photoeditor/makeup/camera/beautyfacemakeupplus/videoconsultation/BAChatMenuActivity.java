package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.cyberlink.you.activity.ChatDialogActivity;

/**
 * The beauty advisor's start page: their customers and their chats. A call history is a
 * customer's: the customer list opens it with the customer it lists (CustomerInfo).
 */
public class BAChatMenuActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        addEntry(menu, R.string.vc_menu_customers, CustomerListActivity.class);
        addEntry(menu, R.string.vc_menu_chat, ChatDialogActivity.class);
        setContentView(menu);
    }

    private void addEntry(LinearLayout menu, int labelId, Class<?> screen) {
        final Button button = new Button(this);
        button.setText(labelId);
        button.setOnClickListener(v -> startActivity(new Intent(this, screen)));
        menu.addView(button);
    }
}
