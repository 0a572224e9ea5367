// Stand-in for the maker's community library (com.cyberlink.beautycircle.model): a look category.
package com.cyberlink.beautycircle.model;

import com.perfectcorp.model.Model;

public class LookType extends Model {
    public Long id;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
