// Stand-in for the maker's community library (com.cyberlink.beautycircle.model): a community post.
package com.cyberlink.beautycircle.model;

import com.perfectcorp.model.Model;

public class Post extends Model {
}
