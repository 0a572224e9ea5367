// Stand-in for the maker's community library (com.cyberlink.beautycircle): a country and its name
// in the display language.
package com.cyberlink.beautycircle.model;

public class Country {
}
