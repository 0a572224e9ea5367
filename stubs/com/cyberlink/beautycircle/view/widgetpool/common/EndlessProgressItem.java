// Stand-in for the maker's community library (com.cyberlink.beautycircle): the progress row at the
// end of an endless list.
package com.cyberlink.beautycircle.view.widgetpool.common;

public class EndlessProgressItem {
}
