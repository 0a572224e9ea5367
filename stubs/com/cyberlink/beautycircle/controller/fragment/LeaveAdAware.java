// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.fragment): a
// tab that can block the leave ad.
package com.cyberlink.beautycircle.controller.fragment;

public interface LeaveAdAware {
    boolean isLeaveAdBlocked();
}
