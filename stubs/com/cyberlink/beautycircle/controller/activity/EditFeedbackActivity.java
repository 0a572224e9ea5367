// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.activity): the
// screen where the user writes feedback.
package com.cyberlink.beautycircle.controller.activity;

import com.cyberlink.beautycircle.BaseActivity;

public class EditFeedbackActivity extends BaseActivity {
}
