// Stand-in for the maker's community library (com.cyberlink.beautycircle.model): the parameters of
// a trigger (promotion) dialog sent with a video event.
package com.cyberlink.beautycircle.model;

import com.perfectcorp.model.Model;

public class BCMTriggerParam extends Model {
}
