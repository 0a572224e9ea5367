// Stand-in for the maker's chat module (com.cyberlink.you): the chat screen.
package com.cyberlink.you.activity;

public class ChatDialogActivity extends com.cyberlink.beautycircle.BaseActivity {
}
