// Stand-in for the maker's community library (com.cyberlink.beautycircle.model): the user's privacy
// settings.
package com.cyberlink.beautycircle.model;

import com.perfectcorp.model.Model;

public class UserSetting extends Model {
    public Boolean autoFollow;
    public Boolean messageNotFollowed;
}
