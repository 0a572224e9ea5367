// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.activity): the
// notification settings screen.
package com.cyberlink.beautycircle.controller.activity;

import com.cyberlink.beautycircle.BaseActivity;

public class EditNotificationActivity extends BaseActivity {
}
