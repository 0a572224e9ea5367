// Stand-in for the maker's chat module (com.cyberlink.you.activity): the chat screen with a user.
// There is no chat server here, so the conversation is empty.
package com.cyberlink.you.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.cyberlink.beautycircle.BaseActivity;

public class ChatDialogActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ListView(this));
    }
}
